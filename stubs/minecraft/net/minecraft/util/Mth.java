// Stand-in for Minecraft's Mth (not available here): the math helpers called here.
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; }
    /**
     * Minecraft uses a table-based approximation here; Math.atan2 is exact, so results may differ
     * slightly.
     */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float delta, float a, float b) { return a + delta * (b - a); }
    public static float m_14189_(float delta, float a, float b) { return a + delta * m_14177_(b - a); }

    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static int m_14159_(float r, float g, float b) { return m_14143_(r * 255.0F) << 16 | m_14143_(g * 255.0F) << 8 | m_14143_(b * 255.0F); }
}
