// Stand-in for Minecraft's Fluid (not available here): a fluid kind with its one still state and its block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final Supplier<Block> block;
    private final FluidState state = new FluidState(this);

    public Fluid(Supplier<Block> block) { this.block = block; }

    public FluidState m_76145_() { return state; }
    public Block block() { return block.get(); }
}
