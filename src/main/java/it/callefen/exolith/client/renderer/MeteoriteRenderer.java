/*
 * Draws a meteorite built from a core bone and eight numbered cube bones, hides the cubes the
 * block state marks as absent, and splits the cube under the player's crosshair into a separate
 * draw. The first pass renders the core and each other present cube with the render type from
 * MeteoriteRenderType. The second pass renders only the targeted cube with a standard render type.
 * Once no cube remains, the looping break animation is requested before the controller is sampled,
 * so it takes effect in the same frame.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.MeteoriteBlock;
import it.callefen.exolith.tiles.MeteoriteTile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MeteoriteRenderer implements BlockEntityRenderer<MeteoriteTile> {

    private final EntityRenderDispatcher entityRenderer;
    public static boolean IS_DESTROY = false;

    public MeteoriteRenderer(BlockEntityRendererProvider.Context context) {
        this.entityRenderer = context.m_234446_();
    }

    @Override
    public void m_6922_(MeteoriteTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        // Centres the model horizontally in the block.
        poseStack.m_85837_(0.5, 0, 0.5);

        ResourceLocation texture = new ResourceLocation("exolith", "textures/block/meteorite_break.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/meteorite"));

        AnimationController controller = tile.getController();
        BlockState state = tile.m_58900_();

        int targetOctant = -1;
        // The client's current crosshair target. Only a block hit at this tile's own position
        // yields an octant; otherwise targetOctant stays -1 and the second pass is skipped.
        HitResult hit = Minecraft.m_91087_().f_91077_;

        if (hit instanceof BlockHitResult blockHit) {
            if (blockHit.m_82425_().equals(tile.m_58899_())) {
                targetOctant = MeteoriteBlock.getHitOctant(blockHit, tile.m_58899_());
            }
        }

        // anyCubePresent becomes true as soon as any one of the eight cubes is present. Only when all
        // eight are gone does the break animation start.
        boolean anyCubePresent = false;
        for (int i = 0; i < 8; i++) {
            if (MeteoriteBlock.isCubePresent(state, i)) anyCubePresent = true;
        }

        if (!anyCubePresent) {
            AnimationSet animations = AnimationStorage.getAnimations("exolith", "meteorite");
            controller.startAnimation("idle", animations.get("break"), LoopMode.LOOP);
        }

        GeometryChanges changes = controller.apply(partialTicks);

        // firstPassHasBones records whether the first pass has any bone left to draw. When it is false, that
        // pass is skipped.
        boolean firstPassHasBones = false;

        // A model with no core bone still renders, and then only the cube bones can make the first
        // pass run.
        GeometryBone coreBone = model.getBone("core");
        if (coreBone != null) {
            model.enableBone("core", true);
            firstPassHasBones = true;
        }

        // Cube bones are looked up by their decimal index as the name, "0" to "7". A missing bone
        // is ignored, and each bone that is found is set enabled or disabled explicitly on every
        // frame. For example, with every cube present and targetOctant 3, the first pass shows the
        // core and cubes 0 to 2 and 4 to 7.
        for (int i = 0; i < 8; i++) {
            GeometryBone bone = model.getBone(String.valueOf(i));
            if (bone != null) {
                if (MeteoriteBlock.isCubePresent(state, i)) {
                    if (i != targetOctant) {
                        model.enableBone(String.valueOf(i), true);
                        firstPassHasBones = true;
                    } else {
                        model.disableBone(String.valueOf(i), true);
                    }
                } else {
                    model.disableBone(String.valueOf(i), true);
                }
            }
        }

        if (firstPassHasBones) {
            model.applyAnimChanges(changes);
            model.renderModel(poseStack, buf.m_6299_(MeteoriteRenderType.getNormal(texture)), lighting, overlay);
        }

        // The targeted cube is drawn alone: the core and all other cubes are switched off, and the
        // same animation changes are applied again before rendering with the standard render type.
        if (targetOctant != -1 && MeteoriteBlock.isCubePresent(state, targetOctant)) {
            if (coreBone != null) model.disableBone("core", true);

            for (int i = 0; i < 8; i++) {
                GeometryBone bone = model.getBone(String.valueOf(i));
                if (bone != null) {
                    if (i == targetOctant) {
                        model.enableBone(String.valueOf(i), true);
                    } else {
                        model.disableBone(String.valueOf(i), true);
                    }
                }
            }

            model.applyAnimChanges(changes);
            model.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(texture)), lighting, overlay);
        }
    }

    /**
     * Extending RenderType gives getNormal access to its protected shards and builder. The private
     * constructor is not called anywhere in this class.
     */
    public static class MeteoriteRenderType extends RenderType {
        private MeteoriteRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sort, Runnable setup, Runnable clear) {
            super(name, format, mode, bufferSize, affectsCrumbling, sort, setup, clear);
        }

        /**
         * Each call builds a new composite state around the given texture. The result is always
         * named exolith_meteorite_normal, with quad mode and a 256 buffer size, whatever the
         * texture.
         */
        public static RenderType getNormal(ResourceLocation texture) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderType.f_173113_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderType.f_110134_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110677_(RenderType.f_110154_)
                    .m_110691_(false);
            return RenderType.m_173215_("exolith_meteorite_normal", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false, state);
        }
    }
}
