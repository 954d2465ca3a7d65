// Stand-in for Minecraft's DyeItem (not available here): only what this mod calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor color;

    public DyeItem(DyeColor color, Properties p) {
        super(p);
        this.color = color;
        BY_COLOR.put(color, this);
    }

    public DyeColor m_41089_() { return color; }

    public static DyeItem m_41082_(DyeColor color) { return BY_COLOR.get(color); }
}
