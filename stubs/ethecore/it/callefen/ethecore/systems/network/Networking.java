// Working replacement for EtheCore's Networking (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.network;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;
import io.netty.buffer.Unpooled;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// One channel: the @AutoPacket classes under it.callefen, numbered in class-name order.
// Every packet is encoded, copied into a new buffer, rebuilt with its (FriendlyByteBuf) constructor and handled.
public final class Networking {
    private static final int TRACKING_CHUNKS = 10;
    private static List<Class<?>> packets;

    public static void sendToServer(IPacket packet) {
        Player local = localPlayer();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) return;
        for (ServerLevel level : server.m_129785_())
            for (ServerPlayer sp : level.m_6907_())
                if (sp.m_20148_().equals(local.m_20148_())) deliver(encode(packet), sp);
    }

    public static void sendToClient(ServerPlayer player, IPacket packet) {
        Player local = localPlayer();
        if (local != null && local.m_20148_().equals(player.m_20148_())) deliver(encode(packet), null);
    }

    public static void sendToDimension(ResourceKey<Level> dimension, IPacket packet) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerLevel level : server.m_129785_())
            if (level.m_46472_().equals(dimension))
                for (ServerPlayer sp : List.copyOf(level.m_6907_())) sendToClient(sp, packet);
    }

    public static void sendTrackingChunk(LevelChunk chunk, IPacket packet) {
        int cx = chunk.m_7697_().f_45578_, cz = chunk.m_7697_().f_45579_;
        for (ServerPlayer sp : List.copyOf(((ServerLevel) chunk.m_62953_()).m_6907_()))
            if (Math.abs((sp.m_20183_().m_123341_() >> 4) - cx) <= TRACKING_CHUNKS && Math.abs((sp.m_20183_().m_123343_() >> 4) - cz) <= TRACKING_CHUNKS)
                sendToClient(sp, packet);
    }

    // The one place a packet arrives: sender is the server player for client-to-server packets, null on the client.
    public static void deliver(FriendlyByteBuf wire, ServerPlayer sender) {
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.copiedBuffer(wire));
        try {
            IPacket packet = (IPacket) packets().get(in.readInt()).getConstructor(FriendlyByteBuf.class).newInstance(in);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            packet.handle(() -> context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static FriendlyByteBuf encode(IPacket packet) {
        int id = packets().indexOf(packet.getClass());
        if (id < 0) throw new IllegalArgumentException("Not an @AutoPacket: " + packet.getClass().getName());
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.writeInt(id);
        packet.encode(out);
        return out;
    }

    private static Player localPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null ? null : mc.f_91074_;
    }

    private static synchronized List<Class<?>> packets() {
        if (packets == null) {
            packets = new ArrayList<>();
            try (ScanResult scan = new ClassGraph().enableClassInfo().enableAnnotationInfo().acceptPackages("it.callefen").scan()) {
                scan.getClassesWithAnnotation(AutoPacket.class.getName()).getNames().stream().sorted().forEach(n -> {
                    try {
                        packets.add(Class.forName(n));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
        return packets;
    }
}
