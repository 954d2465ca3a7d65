// Stand-in for Minecraft's MultiBufferSource (no GPU here): hands out vertex consumers per render type; BufferSource counts the vertices drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            vertices.putIfAbsent(type, 0);
            return new Counter(type);
        }

        public void m_109911_() {}
        public void m_109912_(RenderType type) {}

        private final class Counter implements VertexConsumer {
            private final RenderType type;
            Counter(RenderType type) { this.type = type; }
            @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
            @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_7122_(int u, int v) { return this; }
            @Override public VertexConsumer m_7120_(int u, int v) { return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            @Override public void m_5752_() { vertices.merge(type, 1, Integer::sum); }
            @Override public void m_7404_(int r, int g, int b, int a) {}
            @Override public void m_141991_() {}
        }
    }
}
