// Stand-in for Minecraft's RenderType (no OpenGL here): a named vertex layout plus state, cached per texture so a frame's draws group by type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final String detail;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sort, Runnable setup, Runnable clear) {
        this(name, "");
    }

    private RenderType(String name, String detail) {
        super(name, () -> {}, () -> {});
        this.detail = detail;
    }

    private static RenderType cached(String name, ResourceLocation texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture == null ? "" : "texture[" + texture + "]"));
    }

    public static RenderType m_110452_(ResourceLocation texture) { return cached("entity_cutout", texture); }
    public static RenderType m_110470_(ResourceLocation texture) { return cached("entity_translucent", texture); }
    public static RenderType m_110488_(ResourceLocation texture) { return cached("eyes", texture); }
    public static RenderType m_110504_() { return cached("lines", null); }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sort, CompositeState state) {
        return new RenderType(name, state.toString());
    }

    @Override public String toString() { return detail.isEmpty() ? f_110133_ : f_110133_ + " " + detail; }

    public static final class CompositeState {
        private final Map<String, RenderStateShard> shards;
        private final boolean outline;

        private CompositeState(Map<String, RenderStateShard> shards, boolean outline) { this.shards = shards; this.outline = outline; }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        @Override public String toString() { return shards.values() + (outline ? " outline" : ""); }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder set(String key, RenderStateShard shard) { shards.put(key, shard); return this; }

            public CompositeStateBuilder m_173292_(RenderStateShard shader) { return set("shader", shader); }
            public CompositeStateBuilder m_173290_(RenderStateShard texture) { return set("texture", texture); }
            public CompositeStateBuilder m_110685_(RenderStateShard transparency) { return set("transparency", transparency); }
            public CompositeStateBuilder m_110661_(RenderStateShard cull) { return set("cull", cull); }
            public CompositeStateBuilder m_110671_(RenderStateShard lightmap) { return set("lightmap", lightmap); }
            public CompositeStateBuilder m_110677_(RenderStateShard overlay) { return set("overlay", overlay); }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new LinkedHashMap<>(shards), outline); }
        }
    }
}
