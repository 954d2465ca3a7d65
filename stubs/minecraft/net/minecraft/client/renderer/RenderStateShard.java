// Stand-in for Minecraft's RenderStateShard (no OpenGL here): named render state pieces with their setup/clear hooks.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final RenderStateShard f_173113_ = new RenderStateShard("entity_shader", () -> {}, () -> {}) {};
    protected static final RenderStateShard f_110134_ = new RenderStateShard("translucent_transparency", () -> {}, () -> {}) {};
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull", () -> {}, () -> {}) {};
    protected static final RenderStateShard f_110152_ = new RenderStateShard("lightmap", () -> {}, () -> {}) {};
    protected static final RenderStateShard f_110154_ = new RenderStateShard("overlay", () -> {}, () -> {}) {};

    protected final String f_110133_;

    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.f_110133_ = name; }

    @Override public String toString() { return f_110133_; }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> {}, () -> {});
            this.texture = texture;
        }

        @Override public String toString() { return "texture[" + texture + "]"; }
    }
}
