/*
 * Draws a crystal item using the single crystal geometry and a texture chosen from the stack's
 * item. The texture path is built from the item's CrystalType name, so each crystal colour needs
 * its own "_crystal_empty" texture file.
 */
package it.callefen.exolith.client.renderer.items;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.CrystalItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class CrystalItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final CrystalItemRenderer INSTANCE = new CrystalItemRenderer();

    public CrystalItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystal"));

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        // Stacks whose item is not a CrystalItem draw nothing, yet the m_85836_ and m_85849_ calls
        // around this block still run as a pair.
        if (stack.m_41720_() instanceof CrystalItem item) {
            CrystalType color = item.color;
            // The enum constant's name is lowercased into the file name; a constant named BLUE,
            // for example, gives "textures/block/blue_crystal_empty.png".
            model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/" + color.name().toLowerCase() + "_crystal_empty.png"))), packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }
}
