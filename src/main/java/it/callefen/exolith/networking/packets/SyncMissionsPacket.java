/*
 * Mirrors the server's mission list to the client as flat MissionData records, which AstroScreen
 * stores in its static activeMissions inside enqueueWork. Mission type and state travel as
 * strings, so the client receives names rather than enum values. The record's encode and decode
 * must keep the same field order. The planet id is the only field sent with a presence flag.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.client.gui.AstroScreen;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public final class SyncMissionsPacket implements IPacket {

    /**
     * planetId may be null; every other reference field is written without a null check.
     */
    public record MissionData(UUID missionId, ResourceLocation planetId, BlockPos padPos, long startTick, int durationTicks, boolean hasAntenna, boolean hasEnergyModule, boolean isDead, int aetherDustCount, String missionType, String stateName, float targetX, float targetY) {

        public void encode(FriendlyByteBuf buf) {
            buf.m_130077_(missionId);
            // The flag comes before the optional id. For example, a null planet writes only false,
            // and decode then skips the id read and restores null.
            buf.writeBoolean(planetId != null);
            if (planetId != null) buf.m_130085_(planetId);
            buf.m_130064_(padPos);
            buf.writeLong(startTick);
            buf.writeInt(durationTicks);
            buf.writeBoolean(hasAntenna);
            buf.writeBoolean(hasEnergyModule);
            buf.writeBoolean(isDead);
            buf.writeInt(aetherDustCount);
            buf.m_130070_(missionType);
            buf.m_130070_(stateName);
            buf.writeFloat(targetX);
            buf.writeFloat(targetY);
        }

        public static MissionData decode(FriendlyByteBuf buf) {
            // Each field is read into a local in exact encode order before the record is built,
            // which keeps the read sequence explicit.
            UUID uuid = buf.m_130259_();
            ResourceLocation planetId = buf.readBoolean() ? buf.m_130281_() : null;
            BlockPos padPos = buf.m_130135_();
            long startTick = buf.readLong();
            int durationTicks = buf.readInt();
            boolean hasAntenna = buf.readBoolean();
            boolean hasEnergyModule = buf.readBoolean();
            boolean isDead = buf.readBoolean();
            int dustCount = buf.readInt();
            String missionType = buf.m_130277_();
            String stateName = buf.m_130277_();
            float tx = buf.readFloat();
            float ty = buf.readFloat();
            return new MissionData(
                    uuid,
                    planetId,
                    padPos,
                    startTick,
                    durationTicks,
                    hasAntenna,
                    hasEnergyModule,
                    isDead,
                    dustCount,
                    missionType,
                    stateName,
                    tx,
                    ty
            );
        }
    }

    private final List<MissionData> missions;

    public SyncMissionsPacket(List<MissionData> missions) {
        // A null list fails fast with a message, and the copy keeps the packet independent of
        // later changes to the source list.
        this.missions = List.copyOf(Objects.requireNonNull(missions, "Missions list cannot be null"));
    }

    public SyncMissionsPacket(FriendlyByteBuf buf) {
        this.missions = buf.m_236845_(MissionData::decode);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(missions, (b, data) -> data.encode(b));
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The assignment replaces the previous list reference rather than merging into it, so the
        // client holds only what this packet carried.
        context.enqueueWork(() -> AstroScreen.activeMissions = missions());
        context.setPacketHandled(true);
    }

    public List<MissionData> missions() {
        return missions;
    }
}
