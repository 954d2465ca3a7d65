/*
 * Lists the crystal kinds, each with a display name, base power, base speed, maximum resonance, a
 * dominant flag, storage capacity and a colour. NONE carries all zeros and black, and the
 * resonance code treats it as having no effect.
 */
package it.callefen.exolith.data;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum CrystalType implements StringRepresentable {
    /**
     * The constructor arguments come in order as name, basePower, baseSpeed, maxResonance,
     * dominant, maxStorage and color.
     */
    RED("Red", 3.0, 5.0, 4, true, 200.0, new Color(255, 60, 60)),
    BLUE("Blue", 2.0, 10.0, 1, false, 60.0, new Color(60, 226, 255)),
    GREEN("Green", 4.0, 5.0, 2, false, 45.0, new Color(60, 230, 90)),
    YELLOW("Yellow", 1.0, 20.0, 2, false, 40.0, new Color(255, 220, 40)),
    WHITE("White", 2.0, 15.0, 2, true, 180.0, new Color(240, 245, 255)),
    NONE("None", 0.0, 0.0, 0, false, 0.0, new Color(0, 0, 0));

    private final String name;
    private final double basePower;
    private final double baseSpeed;
    private final int maxResonance;
    private final boolean dominant;
    private final double maxStorage;
    private final Color color;

    CrystalType(String name, double basePower, double baseSpeed, int maxResonance, boolean dominant, double maxStorage, Color color) {
        this.name = name;
        this.basePower = basePower;
        this.baseSpeed = baseSpeed;
        this.maxResonance = maxResonance;
        this.dominant = dominant;
        this.maxStorage = maxStorage;
        this.color = color;
    }

    @Override
    public String m_7912_() {
        // Returns the lowercased display name, for example "Red" becomes "red". Locale.ROOT keeps
        // the casing the same whatever the system locale is.
        return name.toLowerCase(Locale.ROOT);
    }

    public String getName() { return name; }
    public double getBasePower() { return basePower; }
    public double getBaseSpeed() { return baseSpeed; }
    public int getMaxResonance() { return maxResonance; }
    public boolean isDominant() { return dominant; }
    public double getMaxStorage() { return maxStorage; }
    public Color getColor() { return color; }
}
