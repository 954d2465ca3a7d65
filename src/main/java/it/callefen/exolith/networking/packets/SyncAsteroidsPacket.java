/*
 * Pushes the full set of asteroid paths to the client and replaces the static
 * AstroScreen.activeAsteroids list inside enqueueWork. Each AsteroidData describes a straight path
 * from start to end with a start tick and a tick count, plus size, colour and spin. The list is
 * written with a length prefix, and each record writes and reads its fields in the same order.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.client.gui.AstroScreen;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class SyncAsteroidsPacket implements IPacket {

    /**
     * The ten fields are written in declaration order. Decode reads them back in that order
     * because Java evaluates constructor arguments left to right.
     */
    public record AsteroidData(UUID asteroidId, float startX, float startY, float endX, float endY, long startTick, int totalTicks, int size, int color, float spin) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130077_(asteroidId); buf.writeFloat(startX); buf.writeFloat(startY); buf.writeFloat(endX); buf.writeFloat(endY);
            buf.writeLong(startTick); buf.writeInt(totalTicks); buf.writeInt(size); buf.writeInt(color); buf.writeFloat(spin);
        }
        public static AsteroidData decode(FriendlyByteBuf buf) {
            return new AsteroidData(buf.m_130259_(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readLong(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readFloat());
        }
    }

    private final List<AsteroidData> asteroids;

    /**
     * The copy is taken at construction, so later changes to the source list do not alter a packet
     * still waiting to be sent.
     */
    public SyncAsteroidsPacket(List<AsteroidData> asteroids) { this.asteroids = List.copyOf(asteroids); }
    public SyncAsteroidsPacket(FriendlyByteBuf buf) { this.asteroids = buf.m_236845_(AsteroidData::decode); }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(asteroids, (b, data) -> data.encode(b));
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The whole list reference is swapped; no asteroid is merged or kept from the previous
        // list.
        context.enqueueWork(() -> AstroScreen.activeAsteroids = asteroids());
        context.setPacketHandled(true);
    }

    public List<AsteroidData> asteroids() { return asteroids; }
}
