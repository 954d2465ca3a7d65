// Stand-in for Minecraft's Direction (not available here): the six block faces with axes, normals and rotations.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, "down", Axis.Y, 0, -1, 0),
    UP(0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(5, 1, "west", Axis.X, -1, 0, 0),
    EAST(4, 3, "east", Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int opposite, data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int opposite, int data2d, String name, Axis axis, int x, int y, int z) {
        this.opposite = opposite;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public Direction m_122424_() { return values()[opposite]; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public Axis m_122434_() { return axis; }
    public float m_122435_() { return (data2d & 3) * 90; }
    @Override public String m_7912_() { return name; }
    @Override public String toString() { return name; }

    public Direction m_122427_() { return rotateY(1); }
    public Direction m_122428_() { return rotateY(3); }

    private Direction rotateY(int quarters) {
        if (axis == Axis.Y) throw new IllegalStateException("Unable to rotate " + this);
        return BY_2D[(data2d + quarters) & 3];
    }

    public static Direction m_122407_(int data2d) { return BY_2D[Math.abs(data2d % 4)]; }
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3); }

    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH;
        double max = Float.MIN_VALUE;
        for (Direction d : values()) {
            double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        public boolean m_122479_() { return this != Y; }
        @Override public String m_7912_() { return name; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        public Direction m_235690_(RandomSource random) { return faces.get(random.m_188503_(faces.size())); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
