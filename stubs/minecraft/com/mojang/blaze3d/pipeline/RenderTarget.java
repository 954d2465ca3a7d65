// Stand-in for Minecraft's RenderTarget (no OpenGL here): the main frame buffer; stencil is a no-op.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public void enableStencil() {}
}
