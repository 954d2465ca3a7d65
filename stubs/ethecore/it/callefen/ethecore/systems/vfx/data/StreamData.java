// Working replacement for EtheCore's StreamData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;
import net.minecraft.world.phys.Vec3;

public class StreamData {
    public enum StreamPathType { ARC, DNA, VORTEX }

    public final Vec3 from, to;
    public final Color color;
    public final float alpha, width;
    public final int segments, duration;
    public final StreamPathType path;
    public final long startTime;

    public StreamData(Vec3 from, Vec3 to, Color color, float alpha, float width, int segments, int duration, StreamPathType path, long startTime) {
        this.from = from;
        this.to = to;
        this.color = color;
        this.alpha = alpha;
        this.width = width;
        this.segments = segments;
        this.duration = duration;
        this.path = path;
        this.startTime = startTime;
    }
}
