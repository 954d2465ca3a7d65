// Stand-in for Minecraft's ParticleTypes (not available here): the vanilla particles this mod spawns, registered under their ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final ParticleType<ItemParticleOption> f_123752_ = Registry.register(BuiltInRegistries.f_257034_, "item", new ParticleType<>(false, ItemParticleOption.DESERIALIZER));
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123745_ = simple("large_smoke");
    public static final SimpleParticleType f_123748_ = simple("end_rod");
    public static final SimpleParticleType f_123756_ = simple("cloud");
    public static final SimpleParticleType f_123762_ = simple("crit");
    public static final SimpleParticleType f_123777_ = simple("smoke");
    public static final SimpleParticleType f_123810_ = simple("lava");
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    public static final SimpleParticleType f_175827_ = simple("glow");
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
    public static final SimpleParticleType f_175831_ = simple("scrape");

    /**
     * Every simple particle gets false here, and ParticleType drops the flag anyway; Minecraft
     * registers explosion_emitter with it set.
     */
    private static SimpleParticleType simple(String id) { return Registry.register(BuiltInRegistries.f_257034_, id, new SimpleParticleType(false)); }
}
