/*
 * Draws the crusher item as an animated geometry model. On each call the crusher geometry is
 * fetched, the static item's controller is advanced by the current partial tick, the "idle"
 * animation is requested in loop mode, and the computed bone changes are applied before the model
 * is drawn with the crusher texture. One controller serves every crusher stack drawn through this
 * class.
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

public class CrusherItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final CrusherItemRenderer INSTANCE = new CrusherItemRenderer();

    /**
     * Static, so all crusher stacks share one controller and its timing rather than each stack
     * animating on its own.
     */
    public static AnimatedBlockItem item = new AnimatedBlockItem();

    public CrusherItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/crusher.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crusher"));

        AnimationController controller = item.getController();

        // Taken before startAnimation below; on the first call the controller has been given no
        // animation yet when these changes are read.
        GeometryChanges changes = controller.apply(Minecraft.m_91087_().getPartialTick());

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "crusher");

        // Called on every draw with the same slot and set entry name "idle".
        controller.startAnimation("idle", animations.get("idle"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(texture)), packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
