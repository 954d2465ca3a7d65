// Working replacement for EtheCore's AnimationSequence (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

import java.util.ArrayList;
import java.util.List;

public class AnimationSequence {
    private final List<AnimationFrame> frames;
    private final int total;

    private AnimationSequence(List<AnimationFrame> frames) {
        this.frames = List.copyOf(frames);
        this.total = frames.stream().mapToInt(f -> f.duration).sum();
    }

    public static Builder builder() {
        return new Builder();
    }

    public AnimationFrame getFrameForTime(long time) {
        if (total <= 0) return null;
        long t = Math.floorMod(time, (long) total);
        for (AnimationFrame f : frames) {
            if (t < f.duration) return f;
            t -= f.duration;
        }
        return null;
    }

    public static class Builder {
        private final List<AnimationFrame> frames = new ArrayList<>();

        public Builder addFrame(int frameIndex, int durationTicks) {
            frames.add(new AnimationFrame(frameIndex, durationTicks));
            return this;
        }

        public AnimationSequence build() {
            return new AnimationSequence(frames);
        }
    }
}
