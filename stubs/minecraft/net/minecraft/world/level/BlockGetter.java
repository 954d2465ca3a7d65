// Stand-in for Minecraft's BlockGetter (not available here): block reads plus the ray clip through block shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    FluidState m_6425_(BlockPos pos);

    /**
     * Every getter here reports the overworld build range, from -64 up to 320, where the game
     * reads both limits from the level's dimension type.
     */
    default int m_141937_() { return -64; }
    default int m_151558_() { return 320; }

    // Walks the blocks the segment passes through, in order, and returns the first shape (or fluid) it hits.
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.from, b = ctx.to, d = b.m_82546_(a);
        int x = (int) Math.floor(a.f_82479_), y = (int) Math.floor(a.f_82480_), z = (int) Math.floor(a.f_82481_);
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double dx = sx == 0 ? Double.MAX_VALUE : sx / d.f_82479_, dy = sy == 0 ? Double.MAX_VALUE : sy / d.f_82480_, dz = sz == 0 ? Double.MAX_VALUE : sz / d.f_82481_;
        double tx = sx == 0 ? Double.MAX_VALUE : ((sx > 0 ? x + 1 : x) - a.f_82479_) / d.f_82479_;
        double ty = sy == 0 ? Double.MAX_VALUE : ((sy > 0 ? y + 1 : y) - a.f_82480_) / d.f_82480_;
        double tz = sz == 0 ? Double.MAX_VALUE : ((sz > 0 ? z + 1 : z) - a.f_82481_) / d.f_82481_;
        while (true) {
            BlockHitResult hit = ctx.hitIn(this, new BlockPos(x, y, z));
            if (hit != null) return hit;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += dx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += dy; }
            else { if (tz > 1) break; z += sz; tz += dz; }
        }
        return BlockHitResult.m_82426_(b, Direction.m_122372_(-d.f_82479_, -d.f_82480_, -d.f_82481_), BlockPos.m_274446_(b));
    }
}
