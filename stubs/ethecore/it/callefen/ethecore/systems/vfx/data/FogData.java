// Working replacement for EtheCore's FogData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.vfx.data;

import java.awt.Color;
import net.minecraft.world.phys.Vec3;

public class FogData {
    public final Vec3 center;
    public final float radius;
    public final Color fromColor, toColor;
    public final int duration;

    public FogData(Vec3 center, float radius, Color color, int duration) {
        this(center, radius, color, color, duration);
    }

    public FogData(Vec3 center, float radius, Color fromColor, Color toColor, int duration) {
        this.center = center;
        this.radius = radius;
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.duration = duration;
    }
}
