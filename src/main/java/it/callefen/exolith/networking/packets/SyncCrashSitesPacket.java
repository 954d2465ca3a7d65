/*
 * Sends the list of crash-site resource locations to the client and swaps it into the static
 * AstroScreen.activeCrashSites inside enqueueWork. Elements are written with a length prefix
 * through m_236828_ and read back through m_236845_, one resource location each.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.client.gui.AstroScreen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public final class SyncCrashSitesPacket implements IPacket {
    private final List<ResourceLocation> crashSites;

    public SyncCrashSitesPacket(List<ResourceLocation> crashSites) {
        // The copy is immutable, and a null list or null element throws here rather than during
        // encoding.
        this.crashSites = List.copyOf(crashSites);
    }

    public SyncCrashSitesPacket(FriendlyByteBuf buf) {
        this.crashSites = buf.m_236845_(FriendlyByteBuf::m_130281_);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(crashSites, FriendlyByteBuf::m_130085_);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> AstroScreen.activeCrashSites = crashSites());
        context.setPacketHandled(true);
    }

    public List<ResourceLocation> crashSites() {
        return crashSites;
    }
}
