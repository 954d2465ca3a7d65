// Working replacement for EtheCore's AnimationLayer (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.controller;

import it.callefen.ethecore.systems.animations.components.Animation;
import it.callefen.ethecore.systems.animations.components.BlendMode;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.components.TransitionEasing;
import java.util.HashSet;
import java.util.Set;

public class AnimationLayer {
    public static final class Playing {
        public final Animation animation;
        public final LoopMode loop;
        final float startTick;

        Playing(Animation animation, LoopMode loop, float startTick) {
            this.animation = animation;
            this.loop = loop;
            this.startTick = startTick;
        }

        void sample(float now, GeometryChanges out) {
            float s = (now - startTick) / 20f, len = animation.length;
            if (len > 0) s = loop == LoopMode.LOOP ? s % len : Math.min(s, len);
            animation.sample(s, out);
        }
    }

    private static final Playing NONE = new Playing(Animation.EMPTY, LoopMode.ONCE, 0);

    BlendMode mode = BlendMode.OVERRIDE;
    private Playing current, previous;
    private float fadeStart, fadeTicks;
    private TransitionEasing easing = TransitionEasing.SMOOTH_STEP;

    public void setMode(BlendMode mode) {
        this.mode = mode;
    }

    public Playing getAnimation() {
        return current != null ? current : NONE;
    }

    public Playing getCurrentAnimation() {
        return current;
    }

    void start(Animation animation, LoopMode loop, float seconds, TransitionEasing easing, float now) {
        if (current != null && current.animation == animation) return;
        previous = current;
        current = new Playing(animation, loop, now);
        fadeStart = now;
        fadeTicks = seconds * 20f;
        this.easing = easing;
    }

    void stop() {
        current = previous = null;
    }

    GeometryChanges sample(float now) {
        GeometryChanges cur = new GeometryChanges();
        if (current != null) current.sample(now, cur);
        float w = fadeTicks > 0 ? Math.min(1f, (now - fadeStart) / fadeTicks) : 1f;
        if (w >= 1f) {
            previous = null;
            return cur;
        }
        GeometryChanges prev = new GeometryChanges(), out = new GeometryChanges();
        if (previous != null) previous.sample(now, prev);
        Set<String> names = new HashSet<>(cur.bones.keySet());
        names.addAll(prev.bones.keySet());
        float e = easing.apply(w);
        for (String n : names) out.bones.put(n, prev.get(n).lerp(cur.get(n), e));
        return out;
    }
}
