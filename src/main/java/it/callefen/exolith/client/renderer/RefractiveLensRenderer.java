/*
 * Renders the refractive lens block entity. The shared lens geometry is centred in its block,
 * posed by changes sampled from the tile's controller, and drawn once with the lens texture under
 * the given light and overlay. The looping idle animation is requested after sampling on every
 * frame, so a request made on a frame is seen from the next sample onward.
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
import it.callefen.exolith.tiles.RefractiveLensTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RefractiveLensRenderer implements BlockEntityRenderer<RefractiveLensTile> {

    private final EntityRenderDispatcher entityRenderer;

    public RefractiveLensRenderer(BlockEntityRendererProvider.Context context) {

        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(RefractiveLensTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        // The saved pose is restored after drawing, so the half-block shift stays local to this
        // lens.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/refractive_lens"));

        AnimationController controller = tile.getController();
        // Taken before the idle request below, so this frame uses whatever the controller already
        // held.
        GeometryChanges changes = controller.apply(partialTicks);

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "refractive_lens");
        // Re-requested on every frame under the "idle" name, in the looping form that passes no
        // transition value.
        controller.startAnimation("idle", animations.get("idle"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/refractive_lens.png"))), lighting, overlay);

        poseStack.m_85849_();

    }
}
