/*
 * Spawns one asteroid aimed at an existing mission's target point when a sender asks for it by
 * mission id. The handler runs inside enqueueWork, looks the mission up in the level's
 * ExolithSpaceSavedData, and builds a SpaceAsteroidStrike with a random approach angle, colour,
 * size and spin. It then appends the strike to the saved asteroid list, calls m_77762_ on the data
 * and pushes the asteroid list to every client through CommonEvents.syncAsteroidsToAll. An unknown
 * mission id does nothing.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.events.CommonEvents;
import it.callefen.exolith.space.data.SpaceAsteroidStrike;
import it.callefen.exolith.space.data.SpaceMission;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class AsteroidProbePacket implements IPacket {

    private final UUID missionId;

    public AsteroidProbePacket(UUID missionId) {
        this.missionId = missionId;
    }

    /**
     * Reads the mission id in the same order encode writes it, so the two must change together.
     */
    public AsteroidProbePacket(FriendlyByteBuf buf) {
        this.missionId = buf.m_130259_();
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(missionId);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Nothing is spawned when there is no sender or when the m_5776_ check on the player's
            // level holds.
            if (player == null || player.m_9236_().m_5776_()) return;

            ServerLevel level = player.m_284548_();
            ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);

            SpaceMission target = data.getMissions().stream()
                    .filter(m -> m.missionId.equals(missionId()))
                    .findFirst()
                    .orElse(null);

            // A mission id with no matching saved mission ends the request quietly.
            if (target == null) { return; }

            // Spawn on a flattened ring around the target and fly through it, past the far side
            float angle      = level.f_46441_.m_188501_() * (float)(Math.PI * 2);
            float spawnDist  = 2000.0f;
            float startX     = target.targetX + (float)Math.cos(angle) * spawnDist;
            float startY     = target.targetY + (float)Math.sin(angle) * spawnDist * 0.35f;
            // Worked example: angle 0 and target (100, 50) give start (2100, 50) and direction
            // (-2000, 0). The end is then (-2300, 50), so the path crosses the target and
            // overshoots by 1.2 times the approach vector.
            float dirX       = target.targetX - startX;
            float dirY       = target.targetY - startY;
            float endX       = target.targetX + dirX * 1.2f;
            float endY       = target.targetY + dirY * 1.2f;

            int[] palette    = { 0xFF666666, 0xFF4A3C31, 0xFF7A8B99, 0xFF333333, 0xFF554433 };
            // The colour is drawn at random from the five palette entries, and size is 4 plus a
            // random offset from m_188503_(3).
            int   color      = palette[level.f_46441_.m_188503_(palette.length)];
            int   size       = 4 + level.f_46441_.m_188503_(3);
            float spin       = (level.f_46441_.m_188501_() - 0.5f) * 0.05f;

            // A fresh random UUID gives each strike its own identity, the mission id links it to
            // the target, and the level's m_46467_ value is stored as its start.
            SpaceAsteroidStrike asteroid = new SpaceAsteroidStrike(UUID.randomUUID(), target.missionId, startX, startY, endX, endY, level.m_46467_(), 1200, 2600, size, color, spin, false);

            data.getAsteroids().add(asteroid);
            // The saved data is flagged after the list changes and before clients are synced.
            data.m_77762_();

            CommonEvents.syncAsteroidsToAll(level);
        });
        context.setPacketHandled(true);
    }

    public UUID missionId() { return missionId; }
}
