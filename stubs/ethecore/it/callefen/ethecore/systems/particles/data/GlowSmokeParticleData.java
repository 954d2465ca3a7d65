// Working replacement for EtheCore's GlowSmokeParticleData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.particles.data;

import java.awt.Color;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class GlowSmokeParticleData implements ParticleOptions {
    public static final ParticleType<GlowSmokeParticleData> TYPE = Registry.register(BuiltInRegistries.f_257034_, new ResourceLocation("ethecore", "glow_smoke"),
            new ParticleType<>(true, (type, buf) -> new GlowSmokeParticleData(buf.readInt(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean())));

    public final int color, lifetime;
    public final float scale, drift, growth;
    public final boolean emissive, fadeOut, collide;

    public GlowSmokeParticleData(Color color, float scale, int lifetime, float drift) {
        this(color.getRGB(), scale, lifetime, drift, 1f, false, true, false);
    }

    public GlowSmokeParticleData(int color, float scale, int lifetime, float drift, boolean emissive, float growth) {
        this(color, scale, lifetime, drift, growth, emissive, true, false);
    }

    public GlowSmokeParticleData(int color, float scale, int lifetime, float drift, float growth, boolean emissive, boolean fadeOut, boolean collide) {
        this.color = color;
        this.scale = scale;
        this.lifetime = lifetime;
        this.drift = drift;
        this.growth = growth;
        this.emissive = emissive;
        this.fadeOut = fadeOut;
        this.collide = collide;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeInt(color).writeFloat(scale).writeInt(lifetime).writeFloat(drift).writeFloat(growth);
        buf.writeBoolean(emissive).writeBoolean(fadeOut).writeBoolean(collide);
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }
}
