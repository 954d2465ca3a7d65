/*
 * Draws the meteorite item from the meteorite geometry with the break texture, collapsing three
 * numbered bones for this draw only. The bones are shrunk, the model is drawn, and their scales
 * are written back within the same call.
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

import org.joml.Vector3f;

public class MeteoriteItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final MeteoriteItemRenderer INSTANCE = new MeteoriteItemRenderer();

    public MeteoriteItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/meteorite_break.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/meteorite"));

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        // shrink bones 1-3 so they are practically hidden
        model.getBone("1").setScale(new Vector3f(0.001f, 0.001f, 0.001f));
        // The bones are looked up by the names "1", "2" and "3"; a geometry without one of these
        // names would fail at this point.
        model.getBone("2").setScale(new Vector3f(0.001f, 0.001f, 0.001f));
        model.getBone("3").setScale(new Vector3f(0.001f, 0.001f, 0.001f));

        // The draw must stay between the shrink and the restore; placed after the restore, it
        // would show bones "1" to "3" at full size.
        model.renderModel(poseStack, buffer.m_6299_(RenderType.m_110452_(texture)), packedLight, packedOverlay);
        // Bones 1-3 go back to full size, so other renderers of this geometry draw them.
        model.getBone("1").setScale(new Vector3f(1, 1, 1));
        // The restore writes (1, 1, 1) whatever scale the bones held before this call, so no other
        // starting scale is brought back.
        model.getBone("2").setScale(new Vector3f(1, 1, 1));
        model.getBone("3").setScale(new Vector3f(1, 1, 1));
        poseStack.m_85849_();
    }
}
