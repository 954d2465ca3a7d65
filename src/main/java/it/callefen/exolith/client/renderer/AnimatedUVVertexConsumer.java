/*
 * Wraps another VertexConsumer and forwards every call unchanged, except the float UV call. That
 * call squeezes v into one frame of a texture whose frames are stacked vertically: v in 0..1 maps
 * to (v + frameIndex) / totalFrames.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class AnimatedUVVertexConsumer implements VertexConsumer {

    private final VertexConsumer consumer;
    private final int frameIndex;
    /**
     * This is a float so the divisions in m_7421_ are done in floating point; as an int,
     * frameIndex / totalFrames would truncate to zero.
     */
    private final float totalFrames;

    public AnimatedUVVertexConsumer(VertexConsumer consumer, int frameIndex, float totalFrames) {
        this.consumer = consumer;
        this.frameIndex = frameIndex;
        this.totalFrames = totalFrames;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return consumer.m_5483_(x, y, z);
    }
    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return consumer.m_6122_(r, g, b, a);
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        // Example: with totalFrames 14, frameIndex 3 and v 0.5, the result is 0.5/14 + 3/14 =
        // 0.25. The integer UV calls below pass through untouched.
        float newV = v / totalFrames + (frameIndex / totalFrames);
        return consumer.m_7421_(u, newV);
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return consumer.m_7122_(u, v);
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return consumer.m_7120_(u, v);
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return consumer.m_5601_(x, y, z);
    }

    @Override
    public void m_5752_() {
        consumer.m_5752_();
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
        consumer.m_7404_(r, g, b, a);
    }

    @Override
    public void m_141991_() {
        consumer.m_141991_();
    }
}
