// Stand-in for Forge's RenderHighlightEvent (not available here): posted before the outline of the looked-at block is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no level renderer or partial tick, which Forge's event also gives.
 */
@Cancelable
public class RenderHighlightEvent extends Event {
    private final Camera camera;
    private final HitResult target;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    public RenderHighlightEvent(Camera camera, HitResult target, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        this.camera = camera;
        this.target = target;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public Camera getCamera() { return camera; }

    public HitResult getTarget() { return target; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    public static class Block extends RenderHighlightEvent {
        public Block(Camera camera, BlockHitResult target, PoseStack poseStack, MultiBufferSource multiBufferSource) { super(camera, target, poseStack, multiBufferSource); }

        @Override
        public BlockHitResult getTarget() { return (BlockHitResult) super.getTarget(); }
    }
}
