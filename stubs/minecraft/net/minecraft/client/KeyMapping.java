// Stand-in for Minecraft's KeyMapping (no keyboard here): a named key binding whose held state the host sets by key code; the host finds one by name.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.key = type.m_84895_(code);
        ALL.add(this);
    }

    public InputConstants.Key getKey() { return key; }
    public boolean m_90857_() { return down; }
    public void m_7249_(boolean down) { this.down = down; }

    public static KeyMapping byName(String name) { return ALL.stream().filter(k -> k.name.equals(name)).findFirst().orElseThrow(); }

    public static void m_90837_(InputConstants.Key key, boolean down) { for (KeyMapping k : ALL) if (k.key.m_84873_() == key.m_84873_()) k.m_7249_(down); }
}
