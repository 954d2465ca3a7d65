// Working replacement for EtheCore's GlowingParticleData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.particles.data;

import java.awt.Color;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class GlowingParticleData implements ParticleOptions {
    public static final ParticleType<GlowingParticleData> TYPE = Registry.register(BuiltInRegistries.f_257034_, new ResourceLocation("ethecore", "glowing"),
            new ParticleType<>(true, (type, buf) -> new GlowingParticleData(buf.readInt(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean())));

    public final int color, lifetime;
    public final float scale, drift, alpha;
    public final boolean emissive, fadeOut, collide;

    public GlowingParticleData(Color color, float scale, int lifetime, float drift) {
        this(color.getRGB(), scale, lifetime, drift, 1f, true, true, false);
    }

    public GlowingParticleData(int color, float scale, int lifetime, float drift, float alpha, boolean emissive, boolean fadeOut, boolean collide) {
        this.color = color;
        this.scale = scale;
        this.lifetime = lifetime;
        this.drift = drift;
        this.alpha = alpha;
        this.emissive = emissive;
        this.fadeOut = fadeOut;
        this.collide = collide;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeInt(color).writeFloat(scale).writeInt(lifetime).writeFloat(drift).writeFloat(alpha);
        buf.writeBoolean(emissive).writeBoolean(fadeOut).writeBoolean(collide);
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }
}
