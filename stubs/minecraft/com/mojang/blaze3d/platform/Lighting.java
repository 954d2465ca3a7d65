// Stand-in for Minecraft's Lighting (no OpenGL here): the item light setups are no-ops.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_84931_() {}
    public static void m_166384_() {}
}
