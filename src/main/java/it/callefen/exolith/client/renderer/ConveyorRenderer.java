/*
 * Draws a conveyor block entity in three passes: the belt model for the block itself, a chain of
 * belt segments bent along a spline toward the tile's next node when that node is also a conveyor,
 * and the items riding on it. Belt geometry goes through one vertex consumer that shifts UVs by
 * the current ANIM_SEQ frame, picked from the level's game time. Block and spline reuse the same
 * GeometryData and toggle its bones, so each pass sets every bone it relies on before drawing.
 * renderItems rebuilds the same spline itself to place items past the first block.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.animations.components.AnimationFrame;
import it.callefen.ethecore.systems.animations.components.AnimationSequence;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.ConveyorBlock;
import it.callefen.exolith.tiles.ConveyorTile;
import it.callefen.exolith.utils.ConveyorUtils;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public class ConveyorRenderer implements BlockEntityRenderer<ConveyorTile> {

    /**
     * Frames 0 to 13 in order; frames 3, 6, 9 and 12 get a duration of 2 and the rest 1, for a
     * cycle total of 18.
     */
    private static final AnimationSequence ANIM_SEQ = AnimationSequence.builder()
            .addFrame(0, 1).addFrame(1, 1).addFrame(2, 1).addFrame(3, 2)
            .addFrame(4, 1).addFrame(5, 1).addFrame(6, 2).addFrame(7, 1)
            .addFrame(8, 1).addFrame(9, 2).addFrame(10, 1).addFrame(11, 1)
            .addFrame(12, 2).addFrame(13, 1)
            .build();

    private static final ResourceLocation MODEL_LOCATION = new ResourceLocation("exolith", "geometry/conveyor");
    private static final ResourceLocation TEXTURE = new ResourceLocation("exolith", "textures/block/conveyor.png");

    // Z centers of the four belt bones (belt_1..belt_4) in the model
    private static final float[] BONE_CENTERS = {0.375f, 0.125f, -0.125f, -0.375f};

    private final ItemRenderer itemRenderer;

    public ConveyorRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(ConveyorTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        BlockState state = tile.m_58900_();
        // The FACING and chute properties read below exist only on ConveyorBlock states, so any
        // other block draws nothing.
        if (!(state.m_60734_() instanceof ConveyorBlock)) return;

        GeometryData model = GeometryStorage.getGeometry(MODEL_LOCATION);
        // Nothing is drawn until the geometry is present in GeometryStorage.
        if (model == null) return;

        // Without a level the lookup uses time 0, and a null frame below falls back to index 0.
        long gameTime = tile.m_58904_() != null ? tile.m_58904_().m_46467_() : 0;
        AnimationFrame currentFrame = ANIM_SEQ.getFrameForTime(gameTime);
        int baseFrame = currentFrame != null ? currentFrame.getFrameIndex() : 0;

        VertexConsumer rawBuf = buf.m_6299_(RenderType.m_110452_(TEXTURE));
        // 14.0f matches the 14 frames in ANIM_SEQ; the block body and every spline segment draw
        // through this wrapper, so they always show the same frame.
        VertexConsumer animBuf = new AnimatedUVVertexConsumer(rawBuf, baseFrame, 14.0f);

        renderBlock(state, model, poseStack, animBuf, lighting, overlay);

        BlockPos nextNode = tile.getNextNode();
        // A tile whose input slot index is 1 draws its spline belt and spline-borne items 0.01
        // lower; any other index gets no shift, and the straight in-block item path ignores it.
        float yShift = (tile.getInputSlotIndex() == 1) ? -0.01f : 0.0f;

        // The spline needs a next node, a level and a conveyor block at that node; otherwise only
        // the block and its items appear.
        if (nextNode != null && tile.m_58904_() != null && tile.m_58904_().m_8055_(nextNode).m_60734_() instanceof ConveyorBlock) {
            renderSpline(tile, state, nextNode, model, poseStack, animBuf, yShift);
        }

        // nextNode is passed even when it failed the check above, because renderItems repeats that
        // check itself.
        renderItems(tile, state, nextNode, partialTicks, poseStack, buf, lighting, overlay, yShift);
    }

    /**
     * Draws the single-block belt centred on the block and turned by the negated facing angle,
     * with all four belt bones shown and the front and behind chutes following FRONT_CHUTE and
     * BACK_CHUTE. Every bone is set here because renderSpline leaves only one belt bone and
     * neither chute enabled.
     */
    private void renderBlock(BlockState state, GeometryData model, PoseStack poseStack, VertexConsumer buffer, int lighting, int overlay) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0, 0.5);

        Direction facing = state.m_61143_(ConveyorBlock.FACING);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));

        boolean front = state.m_61143_(ConveyorBlock.FRONT_CHUTE);
        boolean back = state.m_61143_(ConveyorBlock.BACK_CHUTE);

        model.setBoneDisabled("belt_1", false, true);
        model.setBoneDisabled("belt_2", false, true);
        model.setBoneDisabled("belt_3", false, true);
        model.setBoneDisabled("belt_4", false, true);
        model.setBoneDisabled("front", !front, true);
        model.setBoneDisabled("behind", !back, true);

        model.renderModel(poseStack, buffer, lighting, overlay);

        poseStack.m_85849_();
    }

    /**
     * Builds a spline from this tile's position and facing to the next node's position and facing,
     * using the tile position as origin so its points are block-local. It cuts the spline into
     * segmentCount pieces of equal arc length. Each piece draws one belt bone, moved to the
     * piece's midpoint, turned along its chord and stretched to its length, so successive pieces
     * cycle belt_1 to belt_4 along the curve.
     */
    private void renderSpline(ConveyorTile tile, BlockState startState, BlockPos nextNode, GeometryData model, PoseStack poseStack, VertexConsumer animBuf, float yShift) {
        Direction startFacing = startState.m_61143_(ConveyorBlock.FACING);
        BlockPos currentPos = tile.m_58899_();
        Direction endFacing = tile.m_58904_().m_8055_(nextNode).m_61143_(ConveyorBlock.FACING);

        ConveyorUtils.SplineData spline = ConveyorUtils.buildSpline(currentPos, startFacing, nextNode, endFacing, currentPos);
        float total = spline.totalLength();
        // Splines shorter than 0.05 draw nothing.
        if (total < 0.05f) return;

        int count = spline.segmentCount();
        // Equal arc-length steps: a total of 2.0 with 8 segments gives a step of 0.25.
        float step = total / count;

        model.setBoneDisabled("front", true, true);
        model.setBoneDisabled("behind", true, true);

        for (int i = 0; i < count; i++) {
            float distStart = i * step;
            float distEnd = (i + 1) * step;

            // getT maps an arc distance back to the curve parameter through distTable, so pieces
            // stay equal in length where the parameter speed varies.
            float tStart = ConveyorUtils.getT(distStart, spline.distTable(), 64);
            float tEnd = ConveyorUtils.getT(distEnd, spline.distTable(), 64);

            Vector3f pStart = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), tStart);
            Vector3f pEnd = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), tEnd);
            Vector3f delta = new Vector3f(pEnd).sub(pStart);
            float segLen = delta.length();

            // Pieces shorter than 0.001 are skipped so the delta is never normalized near zero
            // length.
            if (segLen < 0.001f) continue;
            Vector3f tangent = new Vector3f(delta).normalize();
            Vector3f mid = new Vector3f(pStart).add(pEnd).mul(0.5f);

            // pick which of the four belt bones to draw for this segment
            int sliceIdx = (int) Math.floor(distStart / 0.25f) % 4;
            // Slices are 0.25 apart, so distStart 0.6 gives floor(2.4) = 2, which is belt_3, and
            // 1.1 gives 4 % 4 = 0, which is belt_1; this check keeps a negative remainder within 0
            // to 3.
            if (sliceIdx < 0) sliceIdx += 4;

            poseStack.m_85836_();
            poseStack.m_252880_(mid.x, mid.y + yShift, mid.z);

            // Yaw is measured from -Z: a tangent of (0,0,-1) gives 0 degrees and (1,0,0) gives 90.
            // It is applied negated about Y, then pitch about X, with tangent.y clamped to [-1,1]
            // so rounding cannot push asin out of its domain.
            float yaw = (float) Math.toDegrees(Math.atan2(tangent.x, -tangent.z));
            float pitch = (float) Math.toDegrees(Math.asin(Mth.m_14036_(tangent.y, -1, 1)));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

            // stretch the bone along the segment and center it on the origin
            float scaleZ = (segLen / 0.25f) * 1.08f;
            // A 0.3 piece gives 0.3 / 0.25 * 1.08 = 1.296, and the extra 8% overlaps neighbouring
            // pieces. Scaling before the translate below scales the bone-centre offset too, which
            // lands that centre on the midpoint.
            poseStack.m_85841_(1.0f, 1.0f, scaleZ);
            poseStack.m_252880_(0, 0, -BONE_CENTERS[sliceIdx]);

            // Exactly one belt bone stays enabled per piece.
            model.setBoneDisabled("belt_1", sliceIdx != 0, true);
            model.setBoneDisabled("belt_2", sliceIdx != 1, true);
            model.setBoneDisabled("belt_3", sliceIdx != 2, true);
            model.setBoneDisabled("belt_4", sliceIdx != 3, true);

            // Light comes from the block holding the piece's midpoint, offset from the tile
            // position, and the caller's overlay is replaced by the OverlayTexture constant.
            BlockPos segPos = currentPos.m_7918_((int) Math.floor(mid.x), (int) Math.floor(mid.y), (int) Math.floor(mid.z));
            int light = LevelRenderer.m_109541_(tile.m_58904_(), segPos);
            model.renderModel(poseStack, animBuf, light, OverlayTexture.f_118083_);

            poseStack.m_85849_();
        }
    }

    /**
     * Places each item by its interpolated travel distance: the first 1.0 runs straight across
     * this block, and anything further follows the spline toward the next node, built from the
     * same inputs renderSpline uses. With no spline, or one shorter than 0.05, items past 1.0 keep
     * going straight beyond the block.
     */
    private void renderItems(ConveyorTile tile, BlockState state, @Nullable BlockPos nextNode, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay, float yShift) {
        if (tile.getItems().isEmpty()) return;

        Direction facing = state.m_61143_(ConveyorBlock.FACING);
        BlockPos currentPos = tile.m_58899_();
        ConveyorUtils.SplineData spline = null;

        if (nextNode != null && tile.m_58904_() != null && tile.m_58904_().m_8055_(nextNode).m_60734_() instanceof ConveyorBlock) {
            Direction endFacing = tile.m_58904_().m_8055_(nextNode).m_61143_(ConveyorBlock.FACING);
            spline = ConveyorUtils.buildSpline(currentPos, facing, nextNode, endFacing, currentPos);
        }

        for (ConveyorTile.ConveyorItem item : tile.getItems()) {
            // Interpolates between the previous and current tick distances; partialTicks 0.5
            // between 0.4 and 0.6 gives 0.5.
            float dist = Mth.m_14179_(partialTicks, item.getPrevDistance(), item.getDistance());

            Vector3f itemPos;
            Vector3f tangent;

            if (dist <= 1.0f || spline == null || spline.totalLength() < 0.05f) {
                // Items run against the facing. Facing east (x step 1) gives x = 0.5 - (dist -
                // 0.5) = 1 - dist, so dist 0 sits on the east edge, 0.25 at x 0.75 and 1.0 on the
                // west edge.
                itemPos = new Vector3f(0.5f - facing.m_122429_() * (dist - 0.5f), 0.0f, 0.5f - facing.m_122431_() * (dist - 0.5f));
                tangent = new Vector3f(-facing.m_122429_(), 0, -facing.m_122431_());
            } else {
                // The spline starts where the straight run ends, so dist 1.4 is 0.4 along the
                // curve.
                float splineDist = dist - 1.0f;
                float t = ConveyorUtils.getT(splineDist, spline.distTable(), 64);
                itemPos = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), t);
                itemPos.y += yShift;
                Vector3f deriv = ConveyorUtils.getDir(spline.p0(), spline.p1(), spline.p2(), spline.p3(), t);
                // A near-zero derivative falls back to the straight direction, so normalize is
                // never given a zero vector.
                if (deriv.lengthSquared() > 1e-6f) tangent = deriv.normalize();
                else tangent = new Vector3f(-facing.m_122429_(), 0, -facing.m_122431_());
            }

            poseStack.m_85836_();
            poseStack.m_252880_(itemPos.x, itemPos.y, itemPos.z);

            float yaw = (float) Math.toDegrees(Math.atan2(tangent.x, -tangent.z));
            float pitch = (float) Math.toDegrees(Math.asin(Mth.m_14036_(tangent.y, -1, 1)));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

            // Lifted 0.32 in the rotated frame, laid flat by the 90 degree X turn and drawn at 45%
            // size.
            poseStack.m_252880_(0, 0.32f, 0);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            poseStack.m_85841_(0.45f, 0.45f, 0.45f);

            BlockPos itemPosInWorld = currentPos.m_7918_((int) Math.floor(itemPos.x), (int) Math.floor(itemPos.y), (int) Math.floor(itemPos.z));
            // Light comes from the block the item is over; without a level the tile's own light is
            // used.
            int itemLight = tile.m_58904_() != null ? LevelRenderer.m_109541_(tile.m_58904_(), itemPosInWorld) : lighting;

            itemRenderer.m_269128_(item.getStack(), ItemDisplayContext.FIXED, itemLight, overlay, poseStack, buf, tile.m_58904_(), 0);
            poseStack.m_85849_();
        }
    }

    @Override
    public boolean m_5932_(ConveyorTile tile) { return true; }
    public int m_142163_() { return 128; }
}
