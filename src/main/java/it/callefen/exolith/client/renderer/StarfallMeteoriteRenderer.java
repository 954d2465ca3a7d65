/*
 * Draws a meteorite tile in up to three passes over one geometry fetched from GeometryStorage. The
 * first pass draws the present cubes plus the core. The second draws the core alone with a light
 * texture. When the player aims at a present cube of this block, a third pass draws that cube
 * alone. Which of the eight cubes are present comes from the block state through
 * StarfallMeteoriteBlock, and the aimed cube comes from the client's current hit result. Bone
 * switches made for one pass carry into the next, so each pass sets the bones it needs before
 * drawing.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.StarfallMeteoriteBlock;
import it.callefen.exolith.tiles.StarfallMeteoriteTile;
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the starfall meteorite like the plain one: the cubes "0" to "7" still present, the one
 * under the crosshair in a separate pass. Its "core" bone is always shown and glows.
 */
@OnlyIn(Dist.CLIENT)
public class StarfallMeteoriteRenderer implements BlockEntityRenderer<StarfallMeteoriteTile> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("exolith", "textures/block/meteorite.png");

    public StarfallMeteoriteRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(StarfallMeteoriteTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();
        // Moves the origin to the centre of the block's bottom face before any model is drawn.
        poseStack.m_85837_(0.5, 0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/meteorite"));
        BlockState state = tile.m_58900_();

        // Stays -1, meaning no cube is aimed at, unless the hit lies on this tile's own position.
        int targetOctant = -1;
        if (Minecraft.m_91087_().f_91077_ instanceof BlockHitResult blockHit && blockHit.m_82425_().equals(tile.m_58899_())) {
            targetOctant = StarfallMeteoriteBlock.getHitOctant(blockHit, tile.m_58899_());
        }

        boolean anyCube = false;
        // Becomes true if at least one of the eight cubes is still present.
        for (int i = 0; i < 8; i++) anyCube |= StarfallMeteoriteBlock.isCubePresent(state, i);

        AnimationController controller = tile.getController();
        // With every cube gone, the controller is asked on every frame to run the break animation
        // as a loop under the name "idle".
        if (!anyCube) {
            controller.startAnimation("idle", AnimationStorage.getAnimations("exolith", "meteorite").get("break"), LoopMode.LOOP);
        }
        // The animated pose is applied once and then serves all three passes.
        model.applyAnimChanges(controller.apply(partialTicks));

        for (int i = 0; i < 8; i++) {
            // A cube is hidden here when it is missing or aimed at. For example, with all cubes
            // present and octant 2 aimed, cubes 0, 1 and 3 to 7 are drawn in this pass.
            model.setBoneDisabled(String.valueOf(i), i == targetOctant || !StarfallMeteoriteBlock.isCubePresent(state, i), true);
        }
        model.enableBone("core", true);
        model.renderModel(poseStack, buf.m_6299_(MeteoriteRenderType.getNormal(TEXTURE)), lighting, overlay);

        // The core alone again, fully lit.
        for (int i = 0; i < 8; i++) model.disableBone(String.valueOf(i), true);
        // All eight cubes were just disabled, so this pass draws only the core.
        model.renderModel(poseStack, buf.m_6299_(RenderUtils.getLightTexture(TEXTURE)), 15728640, overlay);

        // The aimed octant is checked against the state again because it may already be empty.
        // Only that cube is then enabled and drawn, with the core turned off.
        if (targetOctant != -1 && StarfallMeteoriteBlock.isCubePresent(state, targetOctant)) {
            model.disableBone("core", true);
            model.enableBone(String.valueOf(targetOctant), true);
            model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(TEXTURE)), lighting, overlay);
        }

        // Pops the pose pushed at the start, so the stack is left as it was found.
        poseStack.m_85849_();
    }

    /**
     * The same render type as the plain meteorite's.
     */
    public static class MeteoriteRenderType {
        public static RenderType getNormal(ResourceLocation texture) {
            // Delegates to MeteoriteRenderer, so both renderers use the same render type for a
            // given texture.
            return MeteoriteRenderer.MeteoriteRenderType.getNormal(texture);
        }
    }
}
