// Stand-in for Minecraft's MobEffects (not available here): the vanilla effects this mod names, under their real ids.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffects {
    public static final MobEffect f_19597_ = reg("slowness");
    public static final MobEffect f_19611_ = reg("night_vision");
    public static final MobEffect f_19614_ = reg("poison");
    public static final MobEffect f_19591_ = reg("slow_falling");

    private static MobEffect reg(String id) { return Registry.register(BuiltInRegistries.MOB_EFFECT, id, new MobEffect()); }
}
