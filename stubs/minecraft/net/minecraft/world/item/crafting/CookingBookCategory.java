// Stand-in for Minecraft's CookingBookCategory (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CookingBookCategory {
    FOOD, BLOCKS, MISC;

    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }

    public static CookingBookCategory byName(String name) {
        for (CookingBookCategory c : values()) if (c.m_7912_().equals(name)) return c;
        return MISC;
    }
}
