/*
 * Works out how two crystal types placed together change each other's power and speed.
 * calculatePair checks the cases in a fixed order: NONE on either side, then two crystals of the
 * same type, then each listed mixed pair. The first case that matches returns its modifiers. Mixed
 * pairs that have different effects on each side go through pair, which puts each modifier on the
 * right argument whichever order the two types arrive in.
 */
package it.callefen.exolith.crystals;

import it.callefen.exolith.data.CrystalType;

public class ResonanceManager {
    /**
     * powerMult and speedMult are multipliers. NEUTRAL leaves both at 1.0, and BLOCKED sets both
     * to 0.0 with conflict set to true.
     */
    public record ResonanceModifier(double powerMult, double speedMult, boolean conflict){
        public static final ResonanceModifier NEUTRAL = new ResonanceModifier(1.0, 1.0, false);
        public static final ResonanceModifier BLOCKED = new ResonanceModifier(0.0, 0.0, true);
    }

    /**
     * modA belongs to the first argument of calculatePair and modB to the second.
     */
    public record PairResult(ResonanceModifier modA, ResonanceModifier modB){
    }

    /**
     * Gives the same effects for swapped arguments, with the two results swapped. For example,
     * (BLUE, RED) matches the RED/BLUE case and pair hands back (mod2, mod1), so BLUE gets 1.2/1.5
     * and RED gets 1.4/1.3.
     */
    public static PairResult calculatePair(CrystalType a, CrystalType b){
        if(a == CrystalType.NONE || b == CrystalType.NONE){
            return new PairResult(ResonanceModifier.NEUTRAL, ResonanceModifier.NEUTRAL);
        }

        if(a == b){
            return switch (a){
                case RED -> new PairResult(new ResonanceModifier(1.3, 1.2, false), new ResonanceModifier(1.3, 1.2, false));
                case BLUE -> new PairResult(new ResonanceModifier(1.2, 1.4, false), new ResonanceModifier(1.2, 1.4, false));
                case GREEN -> new PairResult(new ResonanceModifier(1.5, 1.1, false), new ResonanceModifier(1.5, 1.1, false));
                case YELLOW, WHITE -> new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED);
                // Only constants not listed above reach this, because NONE has already returned
                // neutral.
                default -> new PairResult(ResonanceModifier.NEUTRAL, ResonanceModifier.NEUTRAL);
            };
        }

        if(match(a, b, CrystalType.RED, CrystalType.BLUE)){
            return pair(a, CrystalType.RED,
                    new ResonanceModifier(1.4, 1.3, false),
                    new ResonanceModifier(1.2, 1.5, false)
            );
        }

        if(match(a, b, CrystalType.RED, CrystalType.WHITE)){
            return pair(a, CrystalType.RED,
                    new ResonanceModifier(1.8, 1.2, false),
                    new ResonanceModifier(1.5, 1.8, false)
            );
        }

        if (match(a, b, CrystalType.BLUE, CrystalType.GREEN)) {
            return pair(a, CrystalType.BLUE,
                    new ResonanceModifier(1.1, 1.6, false),
                    new ResonanceModifier(1.6, 1.2, false));
        }

        if (match(a, b, CrystalType.YELLOW, CrystalType.GREEN)) {
            return pair(a, CrystalType.YELLOW,
                    new ResonanceModifier(1.3, 1.4, false),
                    new ResonanceModifier(1.4, 1.3, false));
        }

        if (match(a, b, CrystalType.GREEN, CrystalType.WHITE)) {
            return pair(a, CrystalType.GREEN,
                    new ResonanceModifier(1.5, 1.4, false),
                    new ResonanceModifier(1.3, 1.7, false));
        }

        if (match(a, b, CrystalType.RED, CrystalType.YELLOW)) {
            return pair(a, CrystalType.RED,
                    new ResonanceModifier(1.7, 1.5, false),
                    new ResonanceModifier(1.5, 1.7, false));
        }

        if (match(a, b, CrystalType.BLUE, CrystalType.WHITE)) {
            return pair(a, CrystalType.BLUE,
                    new ResonanceModifier(1.3, 1.3, false),
                    new ResonanceModifier(1.4, 1.4, false));
        }

        if (match(a, b, CrystalType.RED, CrystalType.GREEN)) {
            return new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED);
        }

        if (match(a, b, CrystalType.BLUE, CrystalType.YELLOW)) {
            return new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED);
        }

        // This is the only mixed pair that weakens both sides without setting conflict.
        if (match(a, b, CrystalType.YELLOW, CrystalType.WHITE)) {
            ResonanceModifier mod = new ResonanceModifier(0.5, 0.5, false);
            return new PairResult(mod, mod);
        }

        // Every distinct pair of the five non-NONE constants is matched above, so only types not
        // covered there land here.
        return new PairResult(ResonanceModifier.NEUTRAL, ResonanceModifier.NEUTRAL);
    }

    /**
     * Ignores order, so each check covers both (t1, t2) and (t2, t1).
     */
    private static boolean match(CrystalType a, CrystalType b, CrystalType t1, CrystalType t2) {
        return (a == t1 && b == t2) || (a == t2 && b == t1);
    }

    /**
     * mod1 goes to whichever argument equals first. When a is the other type, the two modifiers
     * are swapped.
     */
    private static PairResult pair(CrystalType a, CrystalType first,
                                   ResonanceModifier mod1,
                                   ResonanceModifier mod2) {
        return a == first
                ? new PairResult(mod1, mod2)
                : new PairResult(mod2, mod1);
    }
}
