package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.components.TransitionEasing;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.tiles.GravityStationTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the gravity station and picks its looping animation from tile.mode. All three choices
 * share the "idle" name, so a change of mode replaces the running animation through a 0.5f
 * SMOOTH_STEP transition.
 */
@OnlyIn(Dist.CLIENT)
public class GravityStationRenderer implements BlockEntityRenderer<GravityStationTile> {

    private final EntityRenderDispatcher entityRenderer;

    public GravityStationRenderer(BlockEntityRendererProvider.Context context) {

        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(GravityStationTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/gravity_station"));

        AnimationController controller = tile.getController();
        GeometryChanges changes = controller.apply(partialTicks);

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "gravity_station");
        // Only modes 0, 1 and 2 are mapped, to idle_normal, idle_zero and idle_supergravity. Any
        // other value requests nothing, and whatever the controller already plays continues.
        if (tile.mode == 0) {
            controller.startAnimation("idle", animations.get("idle_normal"), LoopMode.LOOP, 0.5f, TransitionEasing.SMOOTH_STEP);
        } else if (tile.mode == 1) {
            controller.startAnimation("idle", animations.get("idle_zero"), LoopMode.LOOP, 0.5f, TransitionEasing.SMOOTH_STEP);
        } else if (tile.mode == 2) {
            controller.startAnimation("idle", animations.get("idle_supergravity"), LoopMode.LOOP, 0.5f, TransitionEasing.SMOOTH_STEP);
        }



        // changes was taken before the request above, so a mode switch made this frame shows up
        // from the next apply call.
        model.applyAnimChanges(changes);

        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/gravity_station.png"))), lighting, overlay);

        poseStack.m_85849_();

    }
}
