// Stand-in for LWJGL's GL11 (no OpenGL device here): the constants and no-op calls this mod uses.
package org.lwjgl.opengl;

/**
 * Every gl method here has an empty body, whereas LWJGL's pass each call to the current OpenGL
 * context.
 */
public class GL11 {
    public static final int GL_ALWAYS = 0x207, GL_EQUAL = 0x202, GL_KEEP = 0x1E00, GL_REPLACE = 0x1E01, GL_LINEAR = 0x2601, GL_NEAREST = 0x2600,
            GL_REPEAT = 0x2901, GL_STENCIL_BUFFER_BIT = 0x400, GL_STENCIL_TEST = 0xB90, GL_TEXTURE_2D = 0xDE1,
            GL_TEXTURE_MAG_FILTER = 0x2800, GL_TEXTURE_MIN_FILTER = 0x2801, GL_TEXTURE_WRAP_S = 0x2802;

    public static void glClear(int mask) {}
    public static void glEnable(int cap) {}
    public static void glDisable(int cap) {}
    public static void glStencilFunc(int func, int ref, int mask) {}
    public static void glStencilMask(int mask) {}
    public static void glStencilOp(int sfail, int dpfail, int dppass) {}
    public static void glTexParameteri(int target, int pname, int param) {}
}
