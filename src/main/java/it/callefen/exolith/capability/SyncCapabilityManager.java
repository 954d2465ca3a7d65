/*
 * Sends server state to players: one player's capability data, and on login the seed the client
 * needs to build the same space map. On login it first regenerates SpaceManager from the world
 * seed XOR 0xEEFF00FF, then sends the capability, then sends the seed packet.
 */
package it.callefen.exolith.capability;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.networking.packets.SyncOrbitalDataPacket;
import it.callefen.exolith.networking.packets.SyncSpaceMapPacket;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.space.SpaceManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SyncCapabilityManager {

    /**
     * Sincronizza il data di un giocatore
     */
    public static boolean sync(Player player) {
        // Returns false without sending when this level test is true or the player is not a
        // ServerPlayer, so true means a packet was sent.
        if(player.m_9236_().m_5776_()) return false;

        if(player instanceof ServerPlayer serverPlayer) {
            // Serializes the whole capability on each call, including isFirst and both inventory
            // slots.
            Networking.sendToClient(serverPlayer, new SyncOrbitalDataPacket(CapabilityRegistry.getCap(player).serializeNBT()));
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Use the same seed so client and server generate identical systems/planets
            ServerLevel level = player.m_284548_();
            long worldSeed = level.m_7328_();
            // Uses the same XOR as ExolithSpaceSavedData.get; a different value would make that
            // method regenerate the layout on its next call.
            long astroSeed = worldSeed ^ 0xEEFF00FFL;

            // Regenerates on every login, whereas get skips this when the seed already matches.
            SpaceManager.generate(astroSeed);

            sync(player);

            // Send the astro seed to the client so it can generate the same systems
            Networking.sendToClient(player, new SyncSpaceMapPacket(astroSeed));
        }
    }
}
