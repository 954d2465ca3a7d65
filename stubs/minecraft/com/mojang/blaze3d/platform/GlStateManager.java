// Stand-in for Minecraft's GlStateManager (no OpenGL here): the blend factor enums this mod passes.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { SRC_ALPHA }

    public enum DestFactor { ONE }
}
