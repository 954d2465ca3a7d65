/*
 * Replaces the anomaly list that AstroScreen shows with a snapshot sent as a whole. Each
 * AnomalyData is written field by field, and the list is written with its length, so decode must
 * read the fields in the same order. The handler assigns the decoded list to the static
 * AstroScreen.activeAnomalies inside enqueueWork.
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
public class SyncAnomaliesPacket implements IPacket {

    /**
     * Encode and decode must keep the same field order: id, x, y, expireTick, typeKey.
     */
    public record AnomalyData(UUID id, float x, float y, long expireTick, String typeKey) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130077_(id); buf.writeFloat(x); buf.writeFloat(y); buf.writeLong(expireTick); buf.m_130070_(typeKey);
        }
        public static AnomalyData decode(FriendlyByteBuf buf) {
            return new AnomalyData(buf.m_130259_(), buf.readFloat(), buf.readFloat(), buf.readLong(), buf.m_130277_());
        }
    }

    private final List<AnomalyData> anomalies;

    /**
     * List.copyOf takes a snapshot of the caller's list and throws on a null list or null
     * elements.
     */
    public SyncAnomaliesPacket(List<AnomalyData> anomalies) { this.anomalies = List.copyOf(anomalies); }
    public SyncAnomaliesPacket(FriendlyByteBuf buf) { this.anomalies = buf.m_236845_(AnomalyData::decode); }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(anomalies, (b, data) -> data.encode(b));
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The assignment replaces the previous list reference rather than merging into it.
        context.enqueueWork(() -> AstroScreen.activeAnomalies = anomalies());
        context.setPacketHandled(true);
    }

    public List<AnomalyData> anomalies() { return anomalies; }
}
