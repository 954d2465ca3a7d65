/*
 * Recolors the tooltip border gradient when the hovered stack's item, or what a BlockItem's
 * m_40614_ returns, implements IColoredItem. It runs on the client Forge bus for each tooltip
 * color event and does nothing while no local player exists.
 */
package it.callefen.exolith.client.handlers;

import it.callefen.exolith.items.data.IColoredItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT)
public class TooltipHandler {
    @SubscribeEvent
    public static void onTooltipColorEvent(RenderTooltipEvent.Color event){
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null)
            return;

        ItemStack itemStack = event.getItemStack();
        // The item's own start and end colors replace the border gradient.
        if(itemStack.m_41720_() instanceof IColoredItem coloredItem){
            int startColor = coloredItem.startColor();
            int endColor = coloredItem.endColor();
            event.setBorderStart(startColor);
            event.setBorderEnd(endColor);
        }

        // This check runs after the item check, so if both match, the colors from m_40614_ win.
        if(itemStack.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof IColoredItem coloredItem){
            int startColor = coloredItem.startColor();
            int endColor = coloredItem.endColor();
            event.setBorderStart(startColor);
            event.setBorderEnd(endColor);
        }
    }
}
