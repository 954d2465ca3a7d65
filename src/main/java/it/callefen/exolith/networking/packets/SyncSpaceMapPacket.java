/*
 * Sends one long seed so the receiver can rebuild the same galaxy map locally, rather than
 * receiving the map itself. encode writes the seed as a single long and the buffer constructor
 * reads it back. Equality, hashing and the text form all rest on that one field, so two packets
 * with the same seed are equal.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.space.SpaceManager;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet carrying the galaxy seed; the receiver regenerates the galaxy map
 * from it.
 */
@AutoPacket
public class SyncSpaceMapPacket implements IPacket {

    private final long astroSeed;

    public SyncSpaceMapPacket(long astroSeed) {
        this.astroSeed = astroSeed;
    }

    public SyncSpaceMapPacket(FriendlyByteBuf buf) {
        // Delegates to the value constructor, so a decoded packet is identical to one built
        // directly from the same seed.
        this(buf.readLong());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(astroSeed);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Generation runs inside enqueueWork, so it happens on the game's main thread and not
            // on the network thread that delivered the packet.
            SpaceManager.generate(this.astroSeed());
        });
        context.setPacketHandled(true);
    }

    public long astroSeed() {
        return astroSeed;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj.getClass() == this.getClass()) {
            SyncSpaceMapPacket that = (SyncSpaceMapPacket) obj;
            return astroSeed == that.astroSeed;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(astroSeed);
    }

    @Override
    public String toString() {
        return "SyncSpaceMapPacket[astroSeed=" + astroSeed + "]";
    }
}
