// Stand-in for Minecraft's MapColor (not available here): only what this mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283947_ = new MapColor(0xA7A7A7);

    public final int col;

    public MapColor(int col) { this.col = col; }
}
