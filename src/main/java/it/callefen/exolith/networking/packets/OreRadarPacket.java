package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.entity.OrbitalEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the orbital action key. The server runs the ore radar of the sender's own companion
 * orbital, which checks the module, crystal, cooldown and energy itself.
 */
@AutoPacket
public class OreRadarPacket implements IPacket {

    public OreRadarPacket() {
    }

    public OreRadarPacket(FriendlyByteBuf buf) {
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // The same companion query as OrbitalEvents.checkAndSyncOrbital.
            for (OrbitalEntity orbital : player.m_284548_().m_6443_(OrbitalEntity.class, player.m_20191_().m_82400_(64.0),
                    e -> !e.isStandalone() && e.getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false))) {
                orbital.triggerOreRadarManual(player);
                break;
            }
        });
        context.setPacketHandled(true);
    }
}
