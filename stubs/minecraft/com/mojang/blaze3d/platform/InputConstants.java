// Stand-in for Minecraft's InputConstants (no GLFW here): key types, keys by code, and which keys the host holds down.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    private static final java.util.Set<Integer> held = new java.util.HashSet<>();

    public static boolean m_84830_(long window, int key) { return held.contains(key); }

    // The host holds a key down or lets it go.
    public static void hold(int key, boolean down) {
        if (down) held.add(key);
        else held.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int code) { return new Key(code); }
    }

    public static final class Key {
        private final int value;

        Key(int value) { this.value = value; }

        public int m_84873_() { return value; }

        public Component m_84875_() { return Component.m_237113_(value > 32 && value < 127 ? String.valueOf((char) value) : "key." + value); }
    }
}
