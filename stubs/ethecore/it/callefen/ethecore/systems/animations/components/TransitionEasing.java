// Working replacement for EtheCore's TransitionEasing (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

public enum TransitionEasing {
    SMOOTH_STEP;

    public float apply(float x) {
        return x * x * (3f - 2f * x);
    }
}
