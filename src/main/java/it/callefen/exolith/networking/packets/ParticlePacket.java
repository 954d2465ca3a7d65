/*
 * Sends a named particle call to the client, where ExolithParticles.onClient receives the method
 * name and the argument array. The arguments are an untyped Object array written with a one-byte
 * tag per element. Encode and the reading constructor therefore share one tag table, and the
 * reader must see exactly the tags encode wrote. Particle options are written as their registry
 * type followed by their own payload, and they are read back through that type's deserializer.
 */
package it.callefen.exolith.networking.packets;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.exolith.utils.ExolithParticles;

import java.awt.Color;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class ParticlePacket implements IPacket {
    private final String methodName;
    private final Vec3 centerPos;
    /**
     * Only Integer, Float, Double, Boolean, Long, Vec3, Color and ParticleOptions elements can be
     * encoded.
     */
    private final Object[] args;

    public ParticlePacket(String methodName, Vec3 centerPos, Object[] args) {
        this.methodName = methodName;
        this.centerPos = centerPos;
        this.args = args;
    }

    public ParticlePacket(FriendlyByteBuf buf) {
        this.methodName = buf.m_130277_();
        this.centerPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());

        // The wire layout is the element count, then one tag byte and its payload per element. For
        // example, args {3, true} become int 2, then byte 0 with int 3, then byte 3 with the
        // boolean.
        int length = buf.readInt();
        this.args = new Object[length];
        for (int i = 0; i < length; i++) {
            byte type = buf.readByte();
            // Tags 0 to 7 mirror the instanceof chain in encode; a tag outside that range leaves
            // the slot null and reads no payload for it.
            switch (type) {
                case 0 -> this.args[i] = buf.readInt();
                case 1 -> this.args[i] = buf.readFloat();
                case 2 -> this.args[i] = buf.readDouble();
                case 3 -> this.args[i] = buf.readBoolean();
                case 4 -> this.args[i] = buf.readLong();
                case 5 -> this.args[i] = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
                // A colour travels as the single packed int returned by getRGB.
                case 6 -> this.args[i] = new Color(buf.readInt());
                case 7 -> this.args[i] = readParticle(buf);
            }
        }
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(methodName);
        buf.writeDouble(centerPos.f_82479_);
        buf.writeDouble(centerPos.f_82480_);
        buf.writeDouble(centerPos.f_82481_);

        buf.writeInt(args.length);
        // The order of the instanceof checks matches the tag numbers the constructor reads back;
        // any other element type throws IllegalArgumentException.
        for (Object arg : args) {
            if (arg instanceof Integer i) {
                buf.writeByte(0); buf.writeInt(i);
            } else if (arg instanceof Float f) {
                buf.writeByte(1); buf.writeFloat(f);
            } else if (arg instanceof Double d) {
                buf.writeByte(2); buf.writeDouble(d);
            } else if (arg instanceof Boolean b) {
                buf.writeByte(3); buf.writeBoolean(b);
            } else if (arg instanceof Long l) {
                buf.writeByte(4); buf.writeLong(l);
            } else if (arg instanceof Vec3 v) {
                buf.writeByte(5); buf.writeDouble(v.f_82479_); buf.writeDouble(v.f_82480_); buf.writeDouble(v.f_82481_);
            } else if (arg instanceof Color c) {
                buf.writeByte(6); buf.writeInt(c.getRGB());
            } else if (arg instanceof ParticleOptions p) {
                buf.writeByte(7); writeParticle(buf, p);
            } else {
                throw new IllegalArgumentException("Неподдерживаемый тип аргумента: " + arg.getClass());
            }
        }
    }

    private static void writeParticle(FriendlyByteBuf buf, ParticleOptions options) {
        // The particle type's registry entry goes first so the reader can pick the right
        // deserializer before it reads the options payload.
        buf.m_236818_(BuiltInRegistries.f_257034_, options.m_6012_());
        options.m_7711_(buf);
    }

    /**
     * The unchecked cast lets the wildcard type reach the generic helper, whose T binds the type
     * to its own deserializer.
     */
    @SuppressWarnings("unchecked")
    private static ParticleOptions readParticle(FriendlyByteBuf buf) {
        ParticleType<?> type = buf.m_236816_(BuiltInRegistries.f_257034_);
        return readParticleHelper(buf, (ParticleType<ParticleOptions>) type);
    }

    private static <T extends ParticleOptions> T readParticleHelper(FriendlyByteBuf buf, ParticleType<T> type) {
        return type.m_123743_().m_6507_(type, buf);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The handler reads the local client player, so it only does work on the client, and
            // only while a player exists and the m_5776_ check on its level holds.
            Player player = Minecraft.m_91087_().f_91074_;

            if (player != null && player.m_9236_().m_5776_()) {
                ExolithParticles.onClient(player.m_9236_(), methodName, args);
            }
        });
        context.setPacketHandled(true);
    }
}
