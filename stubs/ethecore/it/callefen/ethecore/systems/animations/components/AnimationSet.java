// Working replacement for EtheCore's AnimationSet (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationSet {
    public final Map<String, Animation> animations = new LinkedHashMap<>();

    public Animation get(String name) {
        return animations.get(name);
    }
}
