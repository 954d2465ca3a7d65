// Stand-in for Minecraft's FluidTags (not available here): the fluid tags this mod names, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.vanilla(Registries.FLUID, "water", "water", "flowing_water");
}
