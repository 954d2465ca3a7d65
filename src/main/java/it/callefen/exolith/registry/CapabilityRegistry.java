/*
 * Attaches Exolith data to every player entity through Forge's capability system and carries that
 * data over when the player entity is cloned. The nested ModBusEvents class registers the
 * capability type on the mod bus, while the outer class's subscribers handle attaching and cloning
 * on the Forge bus. The static getters let other code read the attached instance.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.capability.ExolithCapability;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "exolith")
public class CapabilityRegistry {

    /**
     * Filled in by Forge from the token's type; it stays unusable until ExolithCapability is
     * registered in onCapabilityRegistry.
     */
    public static final Capability<ExolithCapability> EXOLITH = CapabilityManager.get(new CapabilityToken<>() {});

    public static LazyOptional<ExolithCapability> getExolithCapability(Player player) {
        return player.getCapability(EXOLITH);
    }

    public static Optional<ExolithCapability> getCapability(Player player) {
        return player.getCapability(EXOLITH).resolve();
    }

    /**
     * Never returns null: when no capability is attached it returns a fresh, detached
     * ExolithCapability, so anything written to that instance is lost.
     */
    public static ExolithCapability getCap(Player player) {
        return getCapability(player).orElse(new ExolithCapability());
    }

    public static void onCapabilityRegistry(RegisterCapabilitiesEvent event) {
        event.register(ExolithCapability.class);
    }

    @Mod.EventBusSubscriber(modid = "exolith", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            onCapabilityRegistry(event);
        }
    }

    @SubscribeEvent
    public static void onCapabilityAttach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // The exolith:exolith key identifies this provider among the capabilities attached to
            // the entity.
            event.addCapability(new ResourceLocation("exolith", "exolith"), new ExolithCapability.Provider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // Reviviamo la capability per prenderci i dati
        oldPlayer.reviveCaps();

        // Copiamo i NBT dal vecchio al nuovo player
        oldPlayer.getCapability(EXOLITH).ifPresent(oldData -> {
            newPlayer.getCapability(EXOLITH).ifPresent(newData -> {
                // Copying through a serialize and deserialize round trip gives the new player its
                // own data instead of sharing the old object.
                newData.deserializeNBT(oldData.serializeNBT());
            });
        });

        // Reverses reviveCaps once the copy is done, so the discarded entity's capabilities end up
        // invalidated again.
        oldPlayer.invalidateCaps();
    }
}
