// Stand-in for LWJGL's GLFW (no window here): the key and action constants this mod, the screens and the host use.
package org.lwjgl.glfw;

public class GLFW {
    public static final int GLFW_KEY_R = 82, GLFW_KEY_ESCAPE = 256, GLFW_RELEASE = 0, GLFW_PRESS = 1;
}
