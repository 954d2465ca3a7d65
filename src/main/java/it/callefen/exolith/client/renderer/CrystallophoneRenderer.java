/*
 * Draws the crystallophone turned to match its FACING state and animated by the tile's controller,
 * in two passes. The first pass uses the base texture under world lighting, and the second draws a
 * layer texture over the same posed geometry with a fixed light value. On each frame the
 * controller is sampled first and only then asked for the looping idle animation, so that request
 * shapes later samples and not the current one.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.CrystallophoneBlock;
import it.callefen.exolith.tiles.CrystallophoneTile;
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrystallophoneRenderer implements BlockEntityRenderer<CrystallophoneTile> {

    private final EntityRenderDispatcher entityRenderer;

    public CrystallophoneRenderer(BlockEntityRendererProvider.Context context) {

        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(CrystallophoneTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        // The pose saved here is restored at the end of the method, so the translation and
        // rotation below do not carry into later rendering.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        Direction facing = tile.m_58900_().m_61143_(CrystallophoneBlock.FACING);
        // The facing angle is negated and offset by 180 degrees about the vertical axis; an input
        // angle of 90 gives a rotation of -270 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_() - 180));

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystallophone"));

        AnimationController controller = tile.getController();
        GeometryChanges changes = controller.apply(partialTicks);

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "crystallophone");
        // Requested on every frame under the "idle" name with a 0.7f transition value.
        controller.startAnimation("idle", animations.get("idle"), LoopMode.LOOP, 0.7f);

        model.applyAnimChanges(changes);

        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/crystallophone.png"))), lighting, overlay);

        RenderType glowRenderType = RenderUtils.getLightTexture(new ResourceLocation("exolith", "textures/block/crystallophone_layer.png"));
        // Second pass over the same posed model with a fixed light value in place of the lighting
        // argument, so this layer's brightness does not follow the block's light.
        model.renderModel(poseStack, buf.m_6299_(glowRenderType), 0x9600000, overlay);

        poseStack.m_85849_();
    }
}
