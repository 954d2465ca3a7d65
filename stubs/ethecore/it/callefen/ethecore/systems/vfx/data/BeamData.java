// Working replacement for EtheCore's BeamData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;
import net.minecraft.world.phys.Vec3;

public class BeamData {
    public enum BeamStyle { CROSS_LATERAL }

    public final Vec3 from, to;
    public final Color startColor, endColor;
    public final float width, startAlpha, endAlpha;
    public final int duration;
    public final BeamStyle style;
    public final boolean throughWalls;

    public BeamData(Vec3 from, Vec3 to, Color startColor, Color endColor, float width, int duration, BeamStyle style, float startAlpha, float endAlpha) {
        this(from, to, startColor, endColor, width, duration, style, startAlpha, endAlpha, false);
    }

    public BeamData(Vec3 from, Vec3 to, Color startColor, Color endColor, float width, int duration, BeamStyle style, float startAlpha, float endAlpha, boolean throughWalls) {
        this.from = from;
        this.to = to;
        this.startColor = startColor;
        this.endColor = endColor;
        this.width = width;
        this.duration = duration;
        this.style = style;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.throughWalls = throughWalls;
    }
}
