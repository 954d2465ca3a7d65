// Working replacement for EtheCore's RandomUtils (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.utils;

import java.util.Random;

public final class RandomUtils {
    private static final Random RANDOM = new Random();

    public static Random random() {
        return RANDOM;
    }
}
