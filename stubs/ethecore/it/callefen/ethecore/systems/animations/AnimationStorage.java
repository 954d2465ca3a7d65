// Working replacement for EtheCore's AnimationStorage (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations;

import it.callefen.ethecore.systems.animations.components.AnimationSet;
import java.util.HashMap;
import java.util.Map;

public final class AnimationStorage {
    private static final Map<String, AnimationSet> SETS = new HashMap<>();

    // Unknown names give an empty set, so callers on either side can ask it for clips.
    public static AnimationSet getAnimations(String namespace, String name) {
        return SETS.computeIfAbsent(namespace + ":" + name, k -> new AnimationSet());
    }
}
