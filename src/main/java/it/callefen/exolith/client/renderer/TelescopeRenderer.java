/*
 * Draws the telescope block entity each frame. It fetches the telescope geometry from
 * GeometryStorage, asks the tile's animation controller for the changes at the current partial
 * tick, applies them to the model and renders it with the telescope texture. The renderer keeps no
 * state of its own, so one instance can draw every telescope.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.tiles.TelescopeTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only renderer that draws the telescope geometry with its tile's animation state.
 */
@OnlyIn(Dist.CLIENT)
public class TelescopeRenderer implements BlockEntityRenderer<TelescopeTile> {

    /**
     * The context is not used, because the geometry and animation data are looked up on each
     * render call instead.
     */
    public TelescopeRenderer(BlockEntityRendererProvider.Context pContext) {
    }

    @Override
    public void m_6922_(TelescopeTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0, 0.5D);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/telescope"));
        // The controller is given the fraction of the tick that has passed, so the pose it yields
        // can sit between two tick states.
        GeometryChanges changes = tile.getController().apply(partialTicks);
        // The changes are written into the model before renderModel is called, so the draw uses
        // this tile's pose and not the bare geometry.
        model.applyAnimChanges(changes);
        model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/telescope.png"))), lighting, overlay);

        poseStack.m_85849_();
    }
}
