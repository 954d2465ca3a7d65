/*
 * Counts end-phase client ticks in the public static clientTickCount and advances the controller
 * of each of seven item renderers once per tick, all from one Forge event subscriber.
 */
package it.callefen.exolith.client.handlers;

import it.callefen.exolith.client.renderer.items.AccumulatorItemRenderer;
import it.callefen.exolith.client.renderer.items.CrusherItemRenderer;
import it.callefen.exolith.client.renderer.items.CrystallophoneItemRenderer;
import it.callefen.exolith.client.renderer.items.DiffusiveLensItemRenderer;
import it.callefen.exolith.client.renderer.items.GravityStationItemRenderer;
import it.callefen.exolith.client.renderer.items.RefractiveLensItemRenderer;
import it.callefen.exolith.client.renderer.items.StarfallSpireItemRenderer;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ClientTickHandler {
    /**
     * Counts client ticks received, end phase only. It is never reset here.
     */
    public static int clientTickCount = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both the START and END phases, so filtering to END makes the
        // counter and every controller advance once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        clientTickCount++;

        // Each renderer's static item is dereferenced directly, so all seven must be set before
        // the first client tick arrives or this call throws.
        AccumulatorItemRenderer.item.getController().tick();
        CrusherItemRenderer.item.getController().tick();
        CrystallophoneItemRenderer.item.getController().tick();
        GravityStationItemRenderer.item.getController().tick();
        StarfallSpireItemRenderer.item.getController().tick();
        RefractiveLensItemRenderer.item.getController().tick();
        DiffusiveLensItemRenderer.item.getController().tick();
    }
}
