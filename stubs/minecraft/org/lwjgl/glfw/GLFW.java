// Stand-in for LWJGL's GLFW (no window here): the key constants this mod and the screens use.
package org.lwjgl.glfw;

public class GLFW {
    public static final int GLFW_KEY_R = 82, GLFW_KEY_ESCAPE = 256;
}
