/*
 * Draws the crystal pedestal item as a static model: the pedestal geometry is looked up, given the
 * same (0.5, 0, 0.5) m_85837_ call as the other renderers here, and drawn once with the empty
 * pedestal texture. The stack and display context are not read, so every pedestal stack is drawn
 * identically.
 */
package it.callefen.exolith.client.renderer.items;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class CrystalPedestalItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final CrystalPedestalItemRenderer INSTANCE = new CrystalPedestalItemRenderer();

    public CrystalPedestalItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystal_pedestal"));

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        // The texture ResourceLocation is built anew on each call instead of being kept in a
        // field.
        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/crystal_pedestal_empty.png"))), packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
