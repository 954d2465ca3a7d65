// Stand-in for Minecraft's Fluids (not available here): empty and water, registered under their real ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid(() -> Blocks.f_50016_));
    public static final Fluid f_76193_ = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid(() -> Blocks.f_49990_));
}
