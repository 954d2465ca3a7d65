/*
 * Draws the accumulator item as an animated geometry model. Each call looks up the accumulator
 * geometry and animation set, advances the controller held by a static AnimatedBlockItem, loads
 * the resulting bone changes into the model and draws it with the accumulator texture. Because
 * that controller is static, every accumulator stack drawn through this class shows the same
 * animation state.
 */
package it.callefen.exolith.client.renderer.items;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.items.AnimatedBlockItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class AccumulatorItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final AccumulatorItemRenderer INSTANCE = new AccumulatorItemRenderer();

    /**
     * One item per renderer class, not per stack; its controller carries the animation time from
     * one call to the next.
     */
    public static AnimatedBlockItem item = new AnimatedBlockItem();

    public AccumulatorItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/accumulator.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/accumulator"));

        AnimationController controller = item.getController();

        // The changes are computed before this call's startAnimation, so on the very first call
        // they come from a controller that has not yet been asked to play anything.
        GeometryChanges changes = controller.apply(Minecraft.m_91087_().getPartialTick());

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "accumulator");

        // Requested again on every call; the slot name "animation" and the entry name read from
        // the set are separate strings that happen to match here.
        controller.startAnimation("animation", animations.get("animation"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(texture)), packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
