/*
 * Draws the conveyor item from the conveyor geometry with two bones switched off and with its
 * vertices routed through an AnimatedUVVertexConsumer. No animation controller is involved; a new
 * wrapper is built on every call around the buffer obtained for the conveyor texture, and the
 * model writes into that wrapper instead of the raw buffer.
 */
package it.callefen.exolith.client.renderer.items;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.client.renderer.AnimatedUVVertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ConveyorItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final ConveyorItemRenderer INSTANCE = new ConveyorItemRenderer();

    public ConveyorItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/conveyor.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/conveyor"));

        // Both bones are disabled on every call, and nothing in this method enables them again
        // after drawing.
        model.setBoneDisabled("front", true, true);
        model.setBoneDisabled("behind", true, true);

        poseStack.m_85836_();
        // The middle argument is 0.25 here, where the other renderers in this package pass 0.
        poseStack.m_85837_(0.5, 0.25, 0.5);

        VertexConsumer rawBuffer = buffer.m_6299_(RenderType.m_110452_(texture));
        // Every vertex the model emits passes through this wrapper before it reaches rawBuffer.
        VertexConsumer animatedBuffer = new AnimatedUVVertexConsumer(rawBuffer, 0, 14f);

        model.renderModel(poseStack, animatedBuffer, packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
