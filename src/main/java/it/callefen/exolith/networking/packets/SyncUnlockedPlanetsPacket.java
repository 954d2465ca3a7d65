/*
 * Sends the list of unlocked planet IDs and applies it on the receiver in two places. It fills the
 * static CLIENT_UNLOCKED list and sets the unlocked flags of matching planets and their systems in
 * SpaceManager. encode and the buffer constructor write and read the list element by element in
 * the same order.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.space.SpaceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet carrying the unlocked planet IDs.
 */
@AutoPacket
public final class SyncUnlockedPlanetsPacket implements IPacket {

    // Client-side copy of the unlocked planet IDs
    public static final List<ResourceLocation> CLIENT_UNLOCKED = new ArrayList<>();

    private final List<ResourceLocation> unlockedPlanets;

    public SyncUnlockedPlanetsPacket(List<ResourceLocation> unlockedPlanets) {
        // List.copyOf takes an unmodifiable snapshot, so later edits to the caller's list do not
        // change what is sent. It also rejects null elements.
        this.unlockedPlanets = List.copyOf(unlockedPlanets);
    }

    public SyncUnlockedPlanetsPacket(FriendlyByteBuf buf) {
        this.unlockedPlanets = buf.m_236845_(FriendlyByteBuf::m_130281_);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(unlockedPlanets, FriendlyByteBuf::m_130085_);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Clearing first makes the list mirror only the latest packet. The flags set below are
            // only ever switched on, so a planet left out of a later packet keeps its unlocked
            // flag.
            CLIENT_UNLOCKED.clear();
            CLIENT_UNLOCKED.addAll(this.unlockedPlanets);
            for (var id : this.unlockedPlanets) {
                var planet = SpaceManager.getPlanetById(id);
                if (planet != null) {
                    planet.unlocked = true;
                    var sys = SpaceManager.getSystemForPlanet(planet);
                    if (sys != null) sys.unlocked = true;
                }
            }
        });
        context.setPacketHandled(true);
    }

    public List<ResourceLocation> unlockedPlanets() {
        return unlockedPlanets;
    }
}
