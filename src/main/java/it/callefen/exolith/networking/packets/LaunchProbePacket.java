/*
 * Carries a probe launch request: telescope and pad positions, an optional planet id, a deep-space
 * target point and a mission type. Inside enqueueWork the handler checks that the telescope and
 * pad are close together and that the sender is near the telescope. It then finds the
 * LaunchPadTile at the pad position, stores the target coordinates on it and asks it for launch
 * requirements. The launch sequence starts only when that check allows it, and it uses the fuel
 * and flight time the check computed.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.space.data.SpaceMission;
import it.callefen.exolith.tiles.LaunchPadTile;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class LaunchProbePacket implements IPacket {

    private final BlockPos                  telescopePos;
    private final BlockPos                  launchPadPos;
    /**
     * Empty when no planet id was given; on the wire it is a presence flag followed by the id.
     */
    private final Optional<ResourceLocation> targetPlanetId;
    private final float                     deepSpaceX;
    private final float                     deepSpaceY;
    private final SpaceMission.MissionType missionType;

    public LaunchProbePacket(BlockPos telescopePos, BlockPos launchPadPos, ResourceLocation targetPlanetId, float deepSpaceX, float deepSpaceY, SpaceMission.MissionType missionType) {
        this.telescopePos   = telescopePos;
        this.launchPadPos   = launchPadPos;
        this.targetPlanetId = Optional.ofNullable(targetPlanetId);
        this.deepSpaceX     = deepSpaceX;
        this.deepSpaceY     = deepSpaceY;
        // A null type falls back to STANDARD, so encode can always write a name.
        this.missionType    = missionType != null ? missionType : SpaceMission.MissionType.STANDARD;
    }

    public LaunchProbePacket(FriendlyByteBuf buf) {
        this.telescopePos   = buf.m_130135_();
        this.launchPadPos   = buf.m_130135_();
        boolean hasPlanet   = buf.readBoolean();
        ResourceLocation pId = hasPlanet ? buf.m_130281_() : null;
        this.targetPlanetId = Optional.ofNullable(pId);
        this.deepSpaceX     = buf.readFloat();
        this.deepSpaceY     = buf.readFloat();
        // The type is read by name through valueOf, so a name that matches no constant throws
        // IllegalArgumentException while decoding.
        this.missionType    = SpaceMission.MissionType.valueOf(buf.m_130277_());
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(telescopePos);
        buf.m_130064_(launchPadPos);
        // The flag goes first so the reading constructor knows whether an id follows.
        buf.writeBoolean(targetPlanetId.isPresent());
        targetPlanetId.ifPresent(buf::m_130085_);
        buf.writeFloat(deepSpaceX);
        buf.writeFloat(deepSpaceY);
        buf.m_130070_(missionType.name());
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_9236_().m_5776_()) return;

            ServerLevel level = player.m_284548_();
            ExolithSpaceSavedData.get(level);

            // Telescope and launch pad must be near each other (squared distance)
            if (telescopePos().m_123331_(launchPadPos()) > 768.0) return;
            // Player must be within the standard container reach of the telescope (squared distance)
            if (player.m_20275_(telescopePos.m_123341_() + 0.5, telescopePos.m_123342_() + 0.5, telescopePos.m_123343_() + 0.5) > 64.0) return;
            // Both earlier thresholds are squared distances: 768 allows about 27.7 blocks between
            // telescope and pad, and 64 allows 8 blocks from the player to the telescope centre.
            // The pattern match checks the block entity type and binds it; any other block entity,
            // or none, ends the request.
            if (!(level.m_7702_(launchPadPos) instanceof LaunchPadTile launchPad))     return;

            ResourceLocation planetId = targetPlanetId.orElse(null);
            // The target coordinates are written to the pad before the requirement check, so they
            // stay set even when the launch is refused.
            launchPad.setTargetX(deepSpaceX());
            launchPad.setTargetY(deepSpaceY());

            LaunchPadTile.LaunchCheckResult check = launchPad.checkLaunchRequirements(planetId, deepSpaceX(), deepSpaceY(), level.m_46467_(), missionType());

            if (!check.canLaunch()) return;

            // Fuel and flight time are taken from the check result rather than computed again.
            launchPad.startLaunchSequence(planetId, check.fuelNeeded(), missionType(), check.flightTimeTicks(), deepSpaceX(), deepSpaceY());
        });
        context.setPacketHandled(true);
    }

    public BlockPos telescopePos() { return telescopePos; }
    public BlockPos launchPadPos() { return launchPadPos; }
    public Optional<ResourceLocation> targetPlanetId() { return targetPlanetId; }
    public float deepSpaceX() { return deepSpaceX; }
    public float deepSpaceY() { return deepSpaceY; }
    public SpaceMission.MissionType missionType() { return missionType; }
}
