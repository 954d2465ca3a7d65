/*
 * Renders the accumulator block entity with an animated geometry model. On each call it moves to
 * the block's horizontal centre, asks the tile's AnimationController for the changes at
 * partialTicks, and requests the looping "animation" clip. It then applies the changes to the
 * accumulator geometry and renders that geometry with the accumulator texture. The pose is pushed
 * at the start and popped at the end, so the offset stays local to this render.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.tiles.AccumulatorTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AccumulatorRenderer implements BlockEntityRenderer<AccumulatorTile> {
    private final EntityRenderDispatcher entityRenderer;

    public AccumulatorRenderer(BlockEntityRendererProvider.Context pContext) {
        this.entityRenderer = pContext.m_234446_();
    }

    @Override
    public void m_6922_(AccumulatorTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();

        // The offset is half a block on x and z and none on y, so the model origin sits at the
        // centre of the block's floor.
        poseStack.m_85837_(0.5D, 0, 0.5D);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/accumulator"));

        AnimationController controller = tile.getController();
        GeometryChanges changes = controller.apply(partialTicks);
        AnimationSet animations = AnimationStorage.getAnimations("exolith", "accumulator");

        // The start request comes after apply, so on the very first call the changes come from a
        // controller with no clip requested yet.
        controller.startAnimation("animation", animations.get("animation"), LoopMode.LOOP);

        model.applyAnimChanges(changes);
        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/accumulator.png"))), lighting, overlay);

        poseStack.m_85849_();
    }
}
