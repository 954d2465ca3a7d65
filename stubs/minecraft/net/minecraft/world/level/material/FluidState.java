// Stand-in for Minecraft's FluidState (not available here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public BlockState m_76188_() { return fluid.block().m_49966_(); }
    public float m_76155_() { return m_76178_() ? 0 : 8 / 9F; }
    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(fluid); }
}
