/*
 * Geometry for conveyors running between two block positions. It derives flow directions from
 * facings, decides whether two conveyors may link, and shapes a cubic Bézier between their facing
 * edges. isValidConnection and getBestFacing accept or choose a link. buildSpline then places
 * control points using getHandle and samples the curve into a 65-entry arc-length table. getT
 * turns a distance along the belt into a curve parameter using that table, and getPoint and getDir
 * evaluate position and tangent at that parameter.
 */
package it.callefen.exolith.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

public class ConveyorUtils {
    /**
     * This is the shortest allowed leg to the corner for turning links in isValidConnection.
     */
    public static final float MIN_TURN_RADIUS = 3.5f;

    /**
     * The horizontal run must be at least 2.5 times the rise; for example, a 2 block rise needs 5
     * blocks across.
     */
    public static final float MIN_HORIZONTAL_PER_VERTICAL = 2.5f;

    /**
     * This is the target length of one segment. segmentCount is length divided by it, rounded, and
     * never below 4.
     */
    public static final float SLICE_STEP = 0.18f;

// --- CORE MATH HELPERS ---

    public record SplineData(
            Vector3f p0,
            Vector3f p1,
            Vector3f p2,
            Vector3f p3,
            float totalLength,
            float[] distTable,
            int segmentCount
    ) {
        public SplineData(Vector3f start, Vector3f c1, Vector3f c2, Vector3f end, float totalLength, float[] distTable) {
            // For example, a length of 5.0 divided by 0.18 rounds to 28, while any length below
            // 0.81 gives 4.
            this(start, c1, c2, end, totalLength, distTable, Math.max(4, Math.round(totalLength / SLICE_STEP)));
        }
    }

    public static Vector3f getFlow(Direction dir) {
        // The flow points opposite to the facing's step and stays on the horizontal plane.
        return new Vector3f(-dir.m_122429_(), 0, -dir.m_122431_());
    }

    public static Vector3f getFlowVector(Direction facing) {
        return getFlow(facing);
    }

    public static boolean isDirectAdjacent(BlockPos p1, Direction f1, BlockPos p2) {
        // True only when p2 sits exactly one block along f1's flow, at the same height.
        int dx = p2.m_123341_() - p1.m_123341_();
        int dy = p2.m_123342_() - p1.m_123342_();
        int dz = p2.m_123343_() - p1.m_123343_();
        Vector3f flow = getFlow(f1);

        return dy == 0 && dx == Math.round(flow.x) && dz == Math.round(flow.z);
    }

    // --- CONNECTION VALIDATION ---

    public static boolean isValidConnection(BlockPos p1, Direction f1, BlockPos p2, Direction f2) {
        // Adjacent pairs pass at once. Other pairs are checked in order: horizontal span, slope,
        // both flows pointing along the gap, flows not opposed, then a straight, S-shaped or
        // turning test.
        if (p1.equals(p2)) return false;
        if (isDirectAdjacent(p1, f1, p2)) return true;

        Vector3f flow1 = getFlow(f1);
        Vector3f flow2 = getFlow(f2);

        // The start is half a block ahead of p1's centre along flow1, and the end half a block
        // behind p2's centre against flow2; heights are the block Y values.
        Vector3f start = new Vector3f(p1.m_123341_() + 0.5f + flow1.x * 0.5f, p1.m_123342_(), p1.m_123343_() + 0.5f + flow1.z * 0.5f);
        Vector3f end = new Vector3f(p2.m_123341_() + 0.5f - flow2.x * 0.5f, p2.m_123342_(), p2.m_123343_() + 0.5f - flow2.z * 0.5f);
        Vector3f diff = new Vector3f(end).sub(start);

        float hDist = (float) Math.sqrt(diff.x * diff.x + diff.z * diff.z);
        float vDist = Math.abs(diff.y);

        // The horizontal span must lie between 0.5 and 32 blocks.
        if (hDist < 0.5f || hDist > 32.0f) return false;

        if (vDist > 0.05f && hDist < vDist * MIN_HORIZONTAL_PER_VERTICAL) return false;

        // The cosine between each flow and the gap direction must reach 0.15, so neither end faces
        // away from the other.
        float dotStart = flow1.x * (diff.x / hDist) + flow1.z * (diff.z / hDist);
        if (dotStart < 0.15f) return false;

        float dotEnd = flow2.x * (diff.x / hDist) + flow2.z * (diff.z / hDist);

        if (dotEnd < 0.15f) return false;

        float dotDir = flow1.dot(flow2);

        if (dotDir < -0.1f) return false;

        // For near-parallel flows, a gap straight ahead needs positive forward distance. A
        // sideways offset needs a forward run of 1.5 times that offset; for example, 2 across
        // needs 3 ahead.
        if (dotDir > 0.9f) {
            Vector3f side = new Vector3f(-flow1.z, 0, flow1.x);
            float sideOffset = Math.abs(diff.x * side.x + diff.z * side.z);
            float frontDist = (diff.x * flow1.x + diff.z * flow1.z);
            if (sideOffset < 0.1f) return frontDist > 0;
            return frontDist >= sideOffset * 1.5f;
        }

        float det = (flow1.x * flow2.z - flow1.z * flow2.x);
        if (Math.abs(det) < 0.0001f) return false;

        // Solves diff = t*flow1 + u*flow2, where t is the run along flow1 to the corner and u the
        // run along flow2 after it. For example, flow1 (1,0,0), flow2 (0,0,1) and diff (4,0,5)
        // give t 4, u 5 and a radius of 4, which passes.
        float t = (diff.x * flow2.z - diff.z * flow2.x) / det;
        float u = (flow1.x * diff.z - flow1.z * diff.x) / det;

        if (t <= 0.5f || u <= 0.5f) return false;

        float radius = Math.min(Math.abs(t), Math.abs(u));

        return radius >= MIN_TURN_RADIUS;
    }

    public static SplineData buildSpline(BlockPos p1, Direction f1, BlockPos p2, Direction f2, BlockPos center) {
        Vector3f flow1 = getFlow(f1);
        Vector3f flow2 = getFlow(f2);

        // Same edge endpoints as isValidConnection, but measured relative to center.
        Vector3f start = new Vector3f(
                (p1.m_123341_() - center.m_123341_()) + 0.5f + flow1.x * 0.5f,
                p1.m_123342_() - center.m_123342_(),
                (p1.m_123343_() - center.m_123343_()) + 0.5f + flow1.z * 0.5f
        );
        Vector3f end = new Vector3f(
                (p2.m_123341_() - center.m_123341_()) + 0.5f - flow2.x * 0.5f,
                p2.m_123342_() - center.m_123342_(),
                (p2.m_123343_() - center.m_123343_()) + 0.5f - flow2.z * 0.5f
        );

        // Directly adjacent blocks get a zero-length spline
        if (isDirectAdjacent(p1, f1, p2)) {
            return new SplineData(start, start, end, end, 0, new float[65], 0);
        }

        float handle = getHandle(start, end, flow1, flow2);

        // Each control point is pushed out along its flow by the handle length, then set to its
        // endpoint's height, so the curve leaves and enters level.
        Vector3f c1 = new Vector3f(start).add(new Vector3f(flow1).mul(handle));
        Vector3f c2 = new Vector3f(end).sub(new Vector3f(flow2).mul(handle));
        c1.y = start.y;
        c2.y = end.y;

        int steps = 64;
        // The cumulative chord length over 64 samples approximates arc length: table[i] is the
        // distance reached at t = i/64.
        float[] table = new float[steps + 1];
        Vector3f prev = new Vector3f(start);
        table[0] = 0;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            Vector3f pt = getPoint(start, c1, c2, end, t);
            table[i] = table[i - 1] + pt.distance(prev);
            prev = pt;
        }

        float totalLen = table[steps];
        int segmentCount = Math.max(4, Math.round(totalLen / SLICE_STEP));

        return new SplineData(start, c1, c2, end, totalLen, table, segmentCount);
    }

    private static float getHandle(Vector3f start, Vector3f end, Vector3f flow1, Vector3f flow2) {
        float dot = flow1.dot(flow2);

        // For straight or reversed flows, the handle is a third of the endpoint distance, but at
        // least 0.5.
        if (Math.abs(dot) > 0.99f) return Math.max(0.5f, start.distance(end) / 3.0f);

        double angle1 = Mth.m_14136_(flow2.z, flow2.x);
        double angle2 = Mth.m_14136_(flow1.z, flow1.x);
        // alpha is the angle between the flows, folded into 0..π; for a right angle, k is about
        // 0.552.
        double alpha = Math.abs((angle1 - angle2 + Math.PI * 2) % (Math.PI * 2));
        if (alpha > Math.PI) alpha = Math.PI * 2 - alpha;
        // Bezier handle factor for approximating a circular arc of angle alpha
        double k = 4.0 / 3.0 * Math.tan(alpha / 4.0);

        Vector3f normal1 = new Vector3f(-flow1.z, 0, flow1.x);
        Vector3f normal2 = new Vector3f(-flow2.z, 0, flow2.x);
        Vector3f diff = new Vector3f(end).sub(start);

        // Splits the gap along the two normals and uses the smaller magnitude as the radius. For
        // example, flows (1,0,0) and (0,0,1) with diff (4,0,4) give radius 4 and a handle of about
        // 2.21, under the cap of half the 5.66 distance.
        float det = normal1.x * normal2.z - normal1.z * normal2.x;
        if (Math.abs(det) < 0.0001f) return start.distance(end) / 3.0f;

        float t = (diff.x * normal2.z - diff.z * normal2.x) / det;
        float u = (diff.x * normal1.z - diff.z * normal1.x) / det;

        float radius = Math.min(Math.abs(t), Math.abs(u));
        float handle = (float) (radius * k);

        if (handle <= 0.05f) return start.distance(end) / 3.0f;

        return Math.min(handle, start.distance(end) / 2.0f);
    }

    // --- HELPERS FOR PREDICTION & RENDERING ---

    public static Direction getBestFacing(BlockPos start, Direction startFacing, BlockPos target) {
        // Candidate facings are tried in a fixed order. First comes a turn toward the target's
        // side when it lies at least 2 blocks off the line, then startFacing, then each horizontal
        // direction. Last comes the m_122372_ result for the negated offset, kept only if its axis
        // passes m_122479_, else startFacing.
        Vector3f flow = getFlow(startFacing);
        float dx = (float)(target.m_123341_() - start.m_123341_());
        float dz = (float)(target.m_123343_() - start.m_123343_());

        Vector3f normal = new Vector3f(-flow.z, 0, flow.x);
        float side = dx * normal.x + dz * normal.z;

        if (Math.abs(side) >= 2.0f) {
            Vector3f turnFlow = new Vector3f(normal).mul(Math.signum(side));
            Direction turnDir = Direction.m_122372_(-turnFlow.x, 0, -turnFlow.z);
            if (isValidConnection(start, startFacing, target, turnDir)) return turnDir;
        }

        if (isValidConnection(start, startFacing, target, startFacing)) return startFacing;

        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (isValidConnection(start, startFacing, target, d)) return d;
        }

        Direction dir = Direction.m_122372_(-dx, 0, -dz);

        return dir.m_122434_().m_122479_() ? dir : startFacing;
    }

    public static Vector3f getPoint(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float t) {
        // Cubic Bézier in Bernstein form: t 0 gives p0 and t 1 gives p3.
        float u = 1 - t;
        return new Vector3f(
                u*u*u*p0.x + 3*u*u*t*p1.x + 3*u*t*t*p2.x + t*t*t*p3.x,
                u*u*u*p0.y + 3*u*u*t*p1.y + 3*u*t*t*p2.y + t*t*t*p3.y,
                u*u*u*p0.z + 3*u*u*t*p1.z + 3*u*t*t*p2.z + t*t*t*p3.z
        );
    }

    public static Vector3f calculateBezier(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float t) {
        return getPoint(p0, p1, p2, p3, t);
    }

    public static Vector3f getDir(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float t) {
        // Unnormalized derivative of the same curve; at t 0 it equals 3*(p1 - p0).
        float u = 1 - t;
        return new Vector3f(
                3*u*u*(p1.x - p0.x) + 6*u*t*(p2.x - p1.x) + 3*t*t*(p3.x - p2.x),
                3*u*u*(p1.y - p0.y) + 6*u*t*(p2.y - p1.y) + 3*t*t*(p3.y - p2.y),
                3*u*u*(p1.z - p0.z) + 6*u*t*(p2.z - p1.z) + 3*t*t*(p3.z - p2.z)
        );
    }

    public static Vector3f calculateDerivative(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float t) {
        return getDir(p0, p1, p2, p3, t);
    }

    public static float getT(float targetDist, float[] distTable, int tableSize) {
        // Finds the first interval whose end reaches the distance and interpolates within it.
        // tableSize counts intervals, so the table needs tableSize+1 entries. For example, table
        // {0, 1, 3} with size 2 and distance 2 gives interval 1, fraction 0.5 and a result of
        // 0.75.
        if (targetDist <= 0) return 0;
        if (targetDist >= distTable[tableSize]) return 1;
        for (int i = 0; i < tableSize; i++) {
            if (distTable[i + 1] >= targetDist) {
                float segmentLen = distTable[i + 1] - distTable[i];
                // A zero-length interval takes fraction 0 instead of dividing by zero.
                float fraction = segmentLen > 0.00001f ? (targetDist - distTable[i]) / segmentLen : 0;
                return (i + fraction) / tableSize;
            }
        }
        return 1;
    }

    public static float getTForDist(float d, float[] distTable, int segments) {
        return getT(d, distTable, segments);
    }
}
