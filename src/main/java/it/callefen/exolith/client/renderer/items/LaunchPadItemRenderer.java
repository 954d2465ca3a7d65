/*
 * Renders the launch pad as an item. Each call fetches the launch pad geometry and draws it with
 * the launch pad texture at an offset of (0.5, 0, 0.5), with no animation changes applied. The one
 * shared INSTANCE serves every stack.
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

/**
 * Draws the empty launch pad, without a probe.
 */
public class LaunchPadItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final LaunchPadItemRenderer INSTANCE = new LaunchPadItemRenderer();

    public LaunchPadItemRenderer() {
        // Both values come from the running Minecraft client when the object is built, so the
        // static INSTANCE can only be created once the client exists.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/launch_pad"));

        pose.m_85836_();
        pose.m_85837_(0.5, 0, 0.5);
        model.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/launch_pad.png"))), packedLight, packedOverlay);
        pose.m_85849_();
    }
}
