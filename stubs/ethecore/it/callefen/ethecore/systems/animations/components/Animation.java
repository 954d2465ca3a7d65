// Working replacement for EtheCore's Animation (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

import java.util.Map;

public class Animation {
    public static final Animation EMPTY = new Animation("empty", 0f, Map.of());

    public final String name;
    public final float length;
    // bone name -> {rotation, position, scale} keyframes, each keyframe {seconds, x, y, z}, sorted by time
    public final Map<String, float[][][]> tracks;

    public Animation(String name, float length, Map<String, float[][][]> tracks) {
        this.name = name;
        this.length = length;
        this.tracks = tracks;
    }

    public void sample(float seconds, GeometryChanges out) {
        tracks.forEach((bone, t) -> {
            GeometryChanges.Change c = out.get(bone);
            if (t[0] != null) interpolate(t[0], seconds, c.rotation);
            if (t[1] != null) interpolate(t[1], seconds, c.position);
            if (t[2] != null) interpolate(t[2], seconds, c.scale);
        });
    }

    private static void interpolate(float[][] keys, float s, org.joml.Vector3f dst) {
        if (keys.length == 0) return;
        int i = 0;
        while (i < keys.length - 1 && keys[i + 1][0] <= s) i++;
        float[] a = keys[i], b = i + 1 < keys.length ? keys[i + 1] : a;
        float w = b[0] > a[0] ? Math.max(0f, Math.min(1f, (s - a[0]) / (b[0] - a[0]))) : 0f;
        dst.set(a[1] + (b[1] - a[1]) * w, a[2] + (b[2] - a[2]) * w, a[3] + (b[3] - a[3]) * w);
    }
}
