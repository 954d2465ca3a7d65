/*
 * Draws the telescope item in a single pass of its stored geometry and texture, passing the item's
 * light and overlay values straight through. The stack and display context do not change what is
 * drawn.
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

public class TelescopeItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final TelescopeItemRenderer INSTANCE = new TelescopeItemRenderer();

    public TelescopeItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation mainTex = new ResourceLocation("exolith", "textures/block/telescope.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith","geometry/telescope"));

        pose.m_85836_();

        pose.m_85837_(0.5,-0.1f,0.5);
        // The pose calls use (0.5, -0.1, 0.5) and 0.6 on each axis. These are the only per-model
        // values here; the spire renderer uses its own, such as 1.2.
        pose.m_85841_(0.6f,0.6f,0.6f);

        model.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(mainTex)), packedLight, packedOverlay);

        pose.m_85849_();
    }
}
