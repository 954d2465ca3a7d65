// Stand-in for Minecraft's ClipContext (not available here): a ray segment and which shapes it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, ANY }

    public final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }

    // The nearer of the block-shape hit and the fluid hit in this cell, or null.
    BlockHitResult hitIn(BlockGetter level, BlockPos pos) {
        var state = level.m_8055_(pos);
        BlockHitResult b = (block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos)).m_83220_(from, to, pos);
        FluidState fs = level.m_6425_(pos);
        BlockHitResult f = fluid == Fluid.ANY && !fs.m_76178_() ? Shapes.m_83048_(0, 0, 0, 1, fs.m_76155_(), 1).m_83220_(from, to, pos) : null;
        if (b == null || f == null) return b == null ? f : b;
        return from.m_82557_(b.m_82450_()) <= from.m_82557_(f.m_82450_()) ? b : f;
    }
}
