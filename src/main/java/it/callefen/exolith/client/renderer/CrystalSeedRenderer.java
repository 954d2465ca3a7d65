/*
 * Draws the crystal seed block entity from shared geometry, posed by the tile's animation
 * controller and textured according to the block's COLOR state. The controller is only sampled
 * here and no animation is started by this renderer, so whatever the tile's controller already
 * runs is what shows.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.CrystalSeedBlock;
import it.callefen.exolith.tiles.CrystalSeedTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrystalSeedRenderer implements BlockEntityRenderer<CrystalSeedTile> {

    private final EntityRenderDispatcher entityRenderer;

    public CrystalSeedRenderer(BlockEntityRendererProvider.Context context) {

        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(CrystalSeedTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        // Moves the origin to the horizontal centre of the block and leaves the model's base on
        // the block floor.
        poseStack.m_85837_(0.5, 0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crystal_seed"));

        AnimationController controller = tile.getController();
        // Sampled at partialTicks so the pose falls between game ticks instead of jumping once per
        // tick.
        GeometryChanges changes = controller.apply(partialTicks);

        model.applyAnimChanges(changes);

        // The enum constant's name, lowercased, selects the texture: a value named RED would give
        // textures/block/red_crystal_empty.png.
        String color = tile.m_58900_().m_61143_(CrystalSeedBlock.COLOR).name().toLowerCase();
        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/" + color + "_crystal_empty.png"))), lighting, overlay);
    }
}
