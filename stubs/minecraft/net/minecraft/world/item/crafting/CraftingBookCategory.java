// Stand-in for Minecraft's CraftingBookCategory (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }

    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.m_7912_().equals(name)) return c;
        return MISC;
    }
}
