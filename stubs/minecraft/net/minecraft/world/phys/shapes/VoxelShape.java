// Stand-in for Minecraft's VoxelShape (not available here): a list of boxes in block-local units.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the shape as the plain list of boxes it was built from, so m_83299_ returns them unmerged
 * and clipping tests each box through AABB.enter, unlike Minecraft, which derives boxes from a
 * voxel grid.
 */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> m_83299_() { return boxes; }
    public boolean m_83281_() { return boxes.isEmpty(); }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] b = {1e9, 1e9, 1e9, -1e9, -1e9, -1e9};
        for (AABB a : boxes) {
            b[0] = Math.min(b[0], a.f_82288_); b[1] = Math.min(b[1], a.f_82289_); b[2] = Math.min(b[2], a.f_82290_);
            b[3] = Math.max(b[3], a.f_82291_); b[4] = Math.max(b[4], a.f_82292_); b[5] = Math.max(b[5], a.f_82293_);
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    // Union volume of the boxes (overlaps counted once), by splitting space at every box edge.
    public double volume() {
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (AABB a : boxes) { xs.add(a.f_82288_); xs.add(a.f_82291_); ys.add(a.f_82289_); ys.add(a.f_82292_); zs.add(a.f_82290_); zs.add(a.f_82293_); }
        Double[] x = xs.toArray(new Double[0]), y = ys.toArray(new Double[0]), z = zs.toArray(new Double[0]);
        double v = 0;
        for (int i = 0; i + 1 < x.length; i++) for (int j = 0; j + 1 < y.length; j++) for (int k = 0; k + 1 < z.length; k++) {
            Vec3 c = new Vec3((x[i] + x[i + 1]) / 2, (y[j] + y[j + 1]) / 2, (z[k] + z[k + 1]) / 2);
            if (boxes.stream().anyMatch(a -> a.m_82390_(c))) v += (x[i + 1] - x[i]) * (y[j + 1] - y[j]) * (z[k + 1] - z[k]);
        }
        return v;
    }

    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 a = from.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), b = to.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-7) return null;
        double[] best = null;
        for (AABB box : boxes) {
            if (box.m_82390_(a)) return new BlockHitResult(from, Direction.m_122372_((float) -d.f_82479_, (float) -d.f_82480_, (float) -d.f_82481_), pos, true);
            double[] e = box.enter(a, b);
            if (e != null && (best == null || e[0] < best[0])) best = e;
        }
        if (best == null) return null;
        int axis = (int) best[1], s = (int) best[2];
        Direction face = Direction.m_122372_(axis == 0 ? s : 0, axis == 1 ? s : 0, axis == 2 ? s : 0);
        return new BlockHitResult(from.m_165921_(to, best[0]), face, pos, false);
    }
}
