// Working replacement for EtheCore's AnimationRegistry (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.registry;

/*
 * Animation format: each assets/<ns>/<folder>/<name>.json on the classpath becomes the set
 * AnimationStorage.getAnimations("<ns>", "<name>"); each entry of "animations" is one named clip.
 * { "animations": {
 *     "idle": { "length": 2.0,                       (seconds; LOOP wraps at it, ONCE holds the end; default: last keyframe)
 *       "bones": { "core": {                         (bone name as in the geometry file)
 *           "rotation": [[0.0, 0, 0, 0], [2.0, 0, 360, 0]],   ([seconds, x, y, z] degrees, added to the rest rotation)
 *           "position": [[0.0, 0, 0, 0], [1.0, 0, 2, 0]],     ([seconds, x, y, z] pixels, added to the bone's place)
 *           "scale":    [[0.0, 1, 1, 1]] } } } } }            ([seconds, x, y, z] factors)
 * Values are interpolated linearly between keyframes; each channel is optional.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.Animation;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class AnimationRegistry {
    private static final String[] CHANNELS = {"rotation", "position", "scale"};

    public static void registerAnimationsFolder(ResourceLocation folder) {
        GeometryRegistry.load(folder, (name, json) -> {
            AnimationSet set = AnimationStorage.getAnimations(folder.m_135827_(), name);
            JsonObject clips = json.has("animations") ? json.getAsJsonObject("animations") : new JsonObject();
            for (String clip : clips.keySet()) {
                JsonObject c = clips.getAsJsonObject(clip);
                Map<String, float[][][]> tracks = new HashMap<>();
                float end = 0f;
                JsonObject bones = c.has("bones") ? c.getAsJsonObject("bones") : new JsonObject();
                for (String bone : bones.keySet()) {
                    float[][][] t = new float[3][][];
                    for (int ch = 0; ch < 3; ch++) {
                        JsonArray keys = bones.getAsJsonObject(bone).getAsJsonArray(CHANNELS[ch]);
                        if (keys == null) continue;
                        t[ch] = new float[keys.size()][4];
                        for (int k = 0; k < keys.size(); k++)
                            for (int i = 0; i < 4; i++) t[ch][k][i] = keys.get(k).getAsJsonArray().get(i).getAsFloat();
                        Arrays.sort(t[ch], Comparator.comparingDouble(a -> a[0]));
                        if (t[ch].length > 0) end = Math.max(end, t[ch][t[ch].length - 1][0]);
                    }
                    tracks.put(bone, t);
                }
                set.animations.put(clip, new Animation(clip, c.has("length") ? c.get("length").getAsFloat() : end, tracks));
            }
        });
    }
}
