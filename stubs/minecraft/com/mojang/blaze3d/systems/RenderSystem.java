// Stand-in for Minecraft's RenderSystem (no OpenGL here): keeps the shader colour and colour mask the GUI painter honours; blending and textures are no-ops.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static boolean colorWrite = true;

    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
    public static float[] getShaderColor() { return shaderColor; }
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) { colorWrite = r || g || b || a; }
    public static boolean colorWrite() { return colorWrite; }
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(int src, int dst) {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static int getShaderTexture(int unit) { return 0; }
    public static void bindTexture(int texture) {}
}
