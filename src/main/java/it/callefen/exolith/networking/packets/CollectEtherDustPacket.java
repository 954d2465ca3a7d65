/*
 * Moves a mission's stored dust count into the requesting player's inventory. Inside enqueueWork
 * the handler scans the level's saved missions for the matching id, and it acts only when that
 * mission is in PERMANENT_ORBIT and not dead. A positive count is zeroed on the mission, the saved
 * data is flagged with m_77762_, and a SPECTRAL_DUST stack of that size is given to the player.
 * All clients then receive the refreshed mission list.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.events.CommonEvents;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.data.SpaceMission;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class CollectEtherDustPacket implements IPacket {

    private final UUID missionId;

    public CollectEtherDustPacket(UUID missionId) {
        this.missionId = missionId;
    }

    public CollectEtherDustPacket(FriendlyByteBuf buf) {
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
            if (player == null || player.m_9236_().m_5776_()) return;

            ServerLevel level = player.m_284548_();
            ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);

            for (SpaceMission mission : data.getMissions()) {
                if (mission.missionId.equals(missionId()) && mission.state == SpaceMission.State.PERMANENT_ORBIT && !mission.isDead) {
                    if (mission.aetherDustCount > 0) {
                        // The count is cleared before the stack is handed out, so a repeated
                        // request finds zero and does nothing. For example, a count of 12 yields
                        // one stack of 12 and leaves the mission at 0.
                        int amount = mission.aetherDustCount;
                        mission.aetherDustCount = 0;
                        data.m_77762_();

                        ItemStack dustStack = new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), amount);

                        // If the inventory call reports failure, the stack goes to m_36176_
                        // instead.
                        if (!player.m_150109_().m_36054_(dustStack)) {
                            player.m_36176_(dustStack, false);
                        }

                        CommonEvents.syncMissionsToAll(level);
                    }
                    // The scan stops at the first id match, whether or not any dust was collected.
                    break;
                }
            }
        });
        context.setPacketHandled(true);
    }

    public UUID missionId() { return missionId; }
}
