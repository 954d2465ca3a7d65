/*
 * Draws the spire's animated model every frame. While the tile reports a flight progress of zero
 * or more, it also draws a half-size meteor moving in a straight line toward the spire. The meteor
 * shares the pose stack with the spire, so its offset stacks on the centring translation and is
 * undone by the single pop at the end. The last method returns true for every tile.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.tiles.StarfallSpireTile;
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only renderer of the spire. While a meteor is attracted it also draws the meteor on the
 * path of the flight particles, from 4.5 blocks out and 16 up down to the spire.
 */
@OnlyIn(Dist.CLIENT)
public class StarfallSpireRenderer implements BlockEntityRenderer<StarfallSpireTile> {
    private static final ResourceLocation METEOR_TEXTURE = new ResourceLocation("exolith", "textures/block/meteorite.png");

    public StarfallSpireRenderer(BlockEntityRendererProvider.Context pContext) {
    }

    @Override
    public void m_6922_(StarfallSpireTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();
        // Centres x and z on the block before the spire and any meteor are drawn.
        poseStack.m_85837_(0.5D, 0, 0.5D);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/starfall_spire"));
        AnimationController controller = tile.getController();
        // The pose is taken from the controller before the idle loop is requested on this frame,
        // so the drawn pose reflects the controller's state before that request.
        GeometryChanges changes = controller.apply(partialTicks);
        controller.startAnimation("idle", AnimationStorage.getAnimations("exolith", "starfall_spire").get("idle"), LoopMode.LOOP);
        model.applyAnimChanges(changes);
        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/starfall_spire.png"))), lighting, overlay);

        // A negative value means no meteor is in flight. At 0 the meteor starts far out and at 1
        // it reaches the spire.
        float progress = tile.getMeteorFlightProgress(partialTicks);
        if (progress >= 0f) {
            GeometryData meteor = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/meteorite"));
            // The offsets fall linearly with progress. At 0 the meteor is 4.5 blocks out on x and
            // z and 0.6 + 16 - 0.25 = 16.35 up. At 0.5 it is 2.25 out and 8.35 up. At 1 it is 0.35
            // above the base centre.
            poseStack.m_85837_(4.5 * (1.0 - progress), 0.6 + 16.0 * (1.0 - progress) - 0.25, 4.5 * (1.0 - progress));
            // Scaling comes after the translation, so the offsets above stay in whole blocks and
            // only the model shrinks.
            poseStack.m_85841_(0.5f, 0.5f, 0.5f);
            // The geometry is the same one StarfallMeteoriteRenderer disables cubes on, so all
            // eight are switched back on here.
            for (int i = 0; i < 8; i++) meteor.enableBone(String.valueOf(i), true);
            // The core shows only for a starfall meteor.
            meteor.setBoneDisabled("core", !tile.isStarfallMeteor, true);
            meteor.renderModel(poseStack, buf.m_6299_(StarfallMeteoriteRenderer.MeteoriteRenderType.getNormal(METEOR_TEXTURE)), 15728880, overlay);
            // Starfall meteors get a second pass with the light texture over the same enabled
            // bones, the core included.
            if (tile.isStarfallMeteor) {
                meteor.renderModel(poseStack, buf.m_6299_(RenderUtils.getLightTexture(METEOR_TEXTURE)), 15728640, overlay);
            }
        }

        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(StarfallSpireTile tile) {
        return true;
    }
}
