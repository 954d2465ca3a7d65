// Working replacement for EtheCore's AnimationController (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.controller;

import it.callefen.ethecore.systems.animations.base.IAnimated;
import it.callefen.ethecore.systems.animations.components.Animation;
import it.callefen.ethecore.systems.animations.components.BlendMode;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.components.TransitionEasing;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationController {
    private final Map<String, AnimationLayer> layers = new LinkedHashMap<>();
    private long ticks;

    public AnimationController(IAnimated owner) {
    }

    public void tick() {
        ticks++;
    }

    public AnimationLayer getLayer(String name) {
        return layers.computeIfAbsent(name, k -> new AnimationLayer());
    }

    public void startAnimation(String layer, Animation animation, LoopMode loop) {
        startAnimation(layer, animation, loop, 0f);
    }

    public void startAnimation(String layer, Animation animation, LoopMode loop, float transitionSeconds) {
        startAnimation(layer, animation, loop, transitionSeconds, TransitionEasing.SMOOTH_STEP);
    }

    public void startAnimation(String layer, Animation animation, LoopMode loop, float transitionSeconds, TransitionEasing easing) {
        getLayer(layer).start(animation != null ? animation : Animation.EMPTY, loop, transitionSeconds, easing, ticks);
    }

    public void stopAnimation(String layer) {
        getLayer(layer).stop();
    }

    // OVERRIDE layers replace the bones they animate, then ADD layers add on top.
    public GeometryChanges apply(float partialTicks) {
        float now = ticks + partialTicks;
        GeometryChanges out = new GeometryChanges();
        for (BlendMode pass : BlendMode.values())
            for (AnimationLayer l : layers.values())
                if (l.mode == pass)
                    l.sample(now).bones.forEach((bone, c) -> {
                        if (pass == BlendMode.ADD) out.get(bone).add(c);
                        else out.get(bone).set(c);
                    });
        return out;
    }
}
