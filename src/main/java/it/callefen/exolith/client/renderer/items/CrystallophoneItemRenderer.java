/*
 * Draws the crystallophone item as an animated model in two passes. The static item's controller
 * is advanced and its "idle" animation applied to the geometry, then the model is drawn once with
 * the base texture and packedLight, and again with a layer texture through the RenderType from
 * RenderUtils.getLightTexture. Both passes share one model state and one pose bracket.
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
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class CrystallophoneItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final CrystallophoneItemRenderer INSTANCE = new CrystallophoneItemRenderer();

    /**
     * Static, so a single controller animates every crystallophone stack drawn through this class.
     */
    public static AnimatedBlockItem item = new AnimatedBlockItem();

    public CrystallophoneItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/crystallophone.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystallophone"));

        AnimationController controller = item.getController();

        // Read before startAnimation in the same call, so the first draw uses changes from a
        // controller that has not yet been started.
        GeometryChanges changes = controller.apply(Minecraft.m_91087_().getPartialTick());

        AnimationSet animations = AnimationStorage.getAnimations("exolith", "crystallophone");

        // Requested on every draw under the same name that is read from the set.
        controller.startAnimation("idle", animations.get("idle"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(texture)), packedLight, packedOverlay);

        // glow layer rendered at full brightness
        RenderType glowType = RenderUtils.getLightTexture(new ResourceLocation("exolith", "textures/block/crystallophone_layer.png"));
        // Drawn after the base pass inside the same pose bracket, so both layers line up; the
        // constant 15728640 stands in for packedLight, so this layer does not take the light value
        // passed in.
        model.renderModel(poseStack, buffer.m_6299_(glowType), 15728640, packedOverlay);
        poseStack.m_85849_();
    }
}
