/*
 * Draws the spire item from a stored geometry and texture, posed by an animation controller that
 * belongs to one static AnimatedBlockItem rather than to the ItemStack passed in. Each call first
 * takes the controller's changes for the current partial tick. It then asks the controller to
 * start the looping "idle" animation, applies the changes to the geometry, and renders it with an
 * offset and a scale.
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

public class StarfallSpireItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final StarfallSpireItemRenderer INSTANCE = new StarfallSpireItemRenderer();

    /**
     * Every call reads its controller from this one shared item, so the stack argument plays no
     * part in the animation.
     */
    public static AnimatedBlockItem item  = new AnimatedBlockItem();

    public StarfallSpireItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation mainTex = new ResourceLocation("exolith", "textures/block/starfall_spire.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith","geometry/starfall_spire"));
        AnimationController controller = item.getController();

        // The changes are taken before startAnimation runs, so what a call draws reflects the
        // controller as it stood when the call began.
        GeometryChanges changes = controller.apply(Minecraft.m_91087_().getPartialTick());
        AnimationSet animations = AnimationStorage.getAnimations("exolith","starfall_spire");

        controller.startAnimation("idle", animations.get("idle"), LoopMode.LOOP);

        model.applyAnimChanges(changes);

        pose.m_85836_();
        pose.m_85837_(0.5,-0.2,0.5);
        pose.m_85841_(1.2f,1.2f,1.2f);
        model.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(mainTex)), packedLight, packedOverlay);

        pose.m_85849_();
    }
}
