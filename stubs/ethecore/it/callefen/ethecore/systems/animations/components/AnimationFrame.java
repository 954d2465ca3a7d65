// Working replacement for EtheCore's AnimationFrame (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

public class AnimationFrame {
    private final int frameIndex;
    final int duration;

    public AnimationFrame(int frameIndex, int duration) {
        this.frameIndex = frameIndex;
        this.duration = duration;
    }

    public int getFrameIndex() {
        return frameIndex;
    }
}
