/*
 * Draws a crystal block entity centred on its block, posing the crystal model with the tile's
 * animation controller at partialTicks and texturing it by the COLOR state as
 * <color>_crystal_empty.png.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.tiles.CrystalEmptyTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrystalRenderer implements BlockEntityRenderer<CrystalEmptyTile>
{
    private final EntityRenderDispatcher entityRenderer;

    public CrystalRenderer(BlockEntityRendererProvider.Context context){
        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(
            CrystalEmptyTile tile, float partialTicks, PoseStack poseStack,
            MultiBufferSource buf, int lighting, int overlay
    ){
        poseStack.m_85837_(0.5, 0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystal"));
        AnimationController controller = tile.getController();
        GeometryChanges changes = controller.apply(partialTicks);

        // The changes must be applied before renderModel for the drawn pose to reflect this
        // partial tick.
        model.applyAnimChanges(changes);

        // The lower-cased name of the COLOR value forms the texture path, so each colour needs a
        // matching <color>_crystal_empty.png.
        String color = tile.m_58900_().m_61143_(CrystalEmptyBlock.COLOR).name().toLowerCase();
        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/" + color + "_crystal_empty.png"))), lighting, overlay);
    }
}
