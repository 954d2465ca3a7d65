/*
 * Carries a player's capability data as a compound tag and loads it on the receiving client. The
 * sender builds it from a tag, encode writes that tag, and the buffer constructor reads it back.
 * handle then loads it into the local player's capability.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.registry.CapabilityRegistry;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class SyncOrbitalDataPacket implements IPacket {

    private final CompoundTag data;

    public SyncOrbitalDataPacket(CompoundTag data) {
        this.data = data;
    }

    public SyncOrbitalDataPacket(FriendlyByteBuf buf) {
        // Must read exactly what encode writes, since the receiving side rebuilds the packet
        // through this constructor.
        this.data = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(this.data);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null && player.m_9236_().m_5776_()) {
                ExolithCapability cap = CapabilityRegistry.getCap(player);
                if (cap != null) {
                    // Replaces the capability state with the received tag. The update is skipped
                    // without error when no local player or capability exists yet.
                    cap.deserializeNBT(data);
                }
            }
        });
        context.setPacketHandled(true);
    }

    public CompoundTag getData() {
        return this.data;
    }
}
