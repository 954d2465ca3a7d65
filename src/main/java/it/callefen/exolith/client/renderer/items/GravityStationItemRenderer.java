/*
 * Draws the gravity station item as an animated geometry model. The static item's controller is
 * advanced by the partial tick, the set entry "idle_normal" is requested in loop mode under the
 * slot name "idle", and the computed bone changes are applied to the gravity station geometry
 * before it is drawn with its texture. All gravity station stacks drawn here share that one
 * controller.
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

public class GravityStationItemRenderer  extends BlockEntityWithoutLevelRenderer {

    public static final GravityStationItemRenderer INSTANCE = new GravityStationItemRenderer();

    /**
     * Static, so the controller and its timing are shared by every stack this renderer draws.
     */
    public static AnimatedBlockItem item = new AnimatedBlockItem();

    public GravityStationItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/gravity_station.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/gravity_station"));

        AnimationController controller = item.getController();

        // Taken before startAnimation, so the first draw reads changes from a controller that has
        // not yet been started.
        GeometryChanges changes = controller.apply(Minecraft.m_91087_().getPartialTick());

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "gravity_station");

        // The slot name "idle" and the set entry "idle_normal" differ, so renaming the animation
        // in the set means changing only the second string.
        controller.startAnimation("idle", animations.get("idle_normal"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(texture)), packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
