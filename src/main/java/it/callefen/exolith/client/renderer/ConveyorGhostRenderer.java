/*
 * Draws a translucent green preview of a conveyor connection while the player holds a conveyor
 * block and selectedStartPos names a conveyor. At the AFTER_TRANSLUCENT_BLOCKS stage it checks the
 * held items and the start block, then works out a target position and facing from the block being
 * looked at, and stops unless ConveyorUtils accepts the connection. A non-adjacent target is drawn
 * as slices of the conveyor model laid along a spline, together with a rate-limited length and
 * cost hint. A target that is not yet a conveyor also gets a whole-block preview. Vertices pass
 * through AnimatedUVVertexConsumer for the belt frame, then GhostVertexConsumer for the tint.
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
import it.callefen.exolith.utils.ConveyorUtils;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT)
public class ConveyorGhostRenderer {

    /**
     * There are fourteen entries, indices 0 to 13; the second argument is 2 for frames 3, 6, 9 and
     * 12 and 1 elsewhere. The count must match the 14 passed to AnimatedUVVertexConsumer below, or
     * v would run past 1.
     */
    private static final AnimationSequence ANIM_SEQ = AnimationSequence.builder()
            .addFrame(0, 1)
            .addFrame(1, 1)
            .addFrame(2, 1)
            .addFrame(3, 2)
            .addFrame(4, 1)
            .addFrame(5, 1)
            .addFrame(6, 2)
            .addFrame(7, 1)
            .addFrame(8, 1)
            .addFrame(9, 2)
            .addFrame(10, 1)
            .addFrame(11, 1)
            .addFrame(12, 2)
            .addFrame(13, 1)
            .build();

    private static final ResourceLocation MODEL_LOCATION = new ResourceLocation("exolith", "geometry/conveyor");
    private static final ResourceLocation TEXTURE = new ResourceLocation("exolith", "textures/block/conveyor.png");

    // Centri delle bone belt_1..belt_4 lungo l'asse Z
    private static final float[] BONE_CENTERS = {0.375f, 0.125f, -0.125f, -0.375f};

    // Wrapper tinta verde riusabile
    private static final GhostVertexConsumer TINT_WRAPPER = new GhostVertexConsumer();

    /**
     * This class never assigns it a non-null value; it only reads it and clears it when no
     * conveyor is held or the block at that position is no longer a conveyor.
     */
    @Nullable
    public static BlockPos selectedStartPos = null;

    // Rate-limit per l'hint della spline (400 ms)
    private static long lastHintTime = 0;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event also arrives for other stages, and those are ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // --- 1. Verifica se il giocatore sta tenendo un blocco conveyor ---
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand  = player.m_21206_();
        // A conveyor in either hand counts. Holding none drops the selection, so a stale start is
        // not reused later.
        boolean holdingConveyor = (Block.m_49814_(mainHand.m_41720_()) instanceof ConveyorBlock)
                || (Block.m_49814_(offHand.m_41720_()) instanceof ConveyorBlock);

        if (!holdingConveyor) {
            selectedStartPos = null;
            return;
        }

        // --- 2. Verifica selezione start pos ---
        if (selectedStartPos == null) return;
        BlockPos startPos = selectedStartPos;
        BlockState startState = mc.f_91073_.m_8055_(startPos);
        // A start block that was broken or replaced clears the selection instead of keeping it.
        if (!(startState.m_60734_() instanceof ConveyorBlock)) {
            selectedStartPos = null;
            return;
        }

        // --- 3. Blocco guardato ---
        HitResult hit = mc.f_91077_;
        // The pattern match binds blockHit, and the type check also rejects hits that are not on a
        // block.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) return;

        BlockPos targetPos = blockHit.m_82425_();
        BlockState targetState = mc.f_91073_.m_8055_(targetPos);

        Direction startFacing = startState.m_61143_(ConveyorBlock.FACING);
        Direction targetFacing;

        // Looking at an existing conveyor previews a connection to it with its own facing; looking
        // at anything else previews a new block on the neighbour across the hit face.
        boolean placingNewBlock = !(targetState.m_60734_() instanceof ConveyorBlock);
        if (!placingNewBlock) {
            // Blocco conveyor già presente: usa la sua direzione come riferimento
            targetFacing = targetState.m_61143_(ConveyorBlock.FACING);
        } else {
            // Nuovo blocco sulla faccia colpita: prova la direzione del giocatore, poi l'opposta, poi la migliore
            targetPos = targetPos.m_121945_(blockHit.m_82434_());
            // Candidate facings are tried in order: playerFlowFacing (derived from playerFacing),
            // then playerFacing, then whatever getBestFacing returns. Only the first two are
            // checked here.
            Direction playerFacing = player.m_6350_();
            Direction playerFlowFacing = playerFacing.m_122424_();

            if (ConveyorUtils.isValidConnection(startPos, startFacing, targetPos, playerFlowFacing)) {
                targetFacing = playerFlowFacing;
            } else if (ConveyorUtils.isValidConnection(startPos, startFacing, targetPos, playerFacing)) {
                targetFacing = playerFacing;
            } else {
                targetFacing = ConveyorUtils.getBestFacing(startPos, startFacing, targetPos);
            }
        }

        // --- 4. Verifica validità connessione ---
        if (targetPos.equals(startPos)) return;
        // This re-checks cases not validated above: an existing target conveyor's facing and the
        // getBestFacing fallback.
        if (!ConveyorUtils.isValidConnection(startPos, startFacing, targetPos, targetFacing)) return;

        // --- 5. Prepara il modello geometrico ---
        GeometryData model = GeometryStorage.getGeometry(MODEL_LOCATION);
        // If the geometry is not available, nothing is drawn and no pose has been pushed yet.
        if (model == null) return;

        Vec3 camPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = mc.m_91269_().m_110104_();

        // anim frame: basato sul tempo di gioco
        long gameTime = mc.f_91073_.m_46467_();
        AnimationFrame currentFrame = ANIM_SEQ.getFrameForTime(gameTime);
        // A null frame falls back to frame 0, so the belt still samples the first strip of the
        // texture.
        int baseFrame = currentFrame != null ? currentFrame.getFrameIndex() : 0;

        // Buffer base avvolto dal wrapper di tinta
        VertexConsumer rawBuf = bufferSource.m_6299_(RenderType.m_110470_(TEXTURE));
        // The one static wrapper is re-pointed at this call's buffer each time, so it is only
        // valid for the draws that follow.
        TINT_WRAPPER.setParent(rawBuf);
        // Spazio UV: frame impilati in verticale (altezza = 1/totalFrames)
        VertexConsumer animBuf = new AnimatedUVVertexConsumer(TINT_WRAPPER, baseFrame, 14);

        // This push is matched by the final pop. Everything below is placed in world coordinates
        // after subtracting the camera position.
        poseStack.m_85836_();
        // Trasla tutto nel sistema di coordinate mondo
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        // --- 6. Anteprima spline ---
        boolean isAdjacent = ConveyorUtils.isDirectAdjacent(startPos, startFacing, targetPos);

        // Directly adjacent connections get no spline or hint; only the step 7 block preview, if
        // any, is drawn.
        if (!isAdjacent) {
            ConveyorUtils.SplineData spline = ConveyorUtils.buildSpline(
                    startPos, startFacing, targetPos, targetFacing, BlockPos.f_121853_
            );
            // Splines of length 0.1 or less are skipped entirely, including the hint.
            if (spline.totalLength() > 0.1f) {
                // The cost is the rounded length with a minimum of 1: length 3.6 gives 4 and 0.3
                // gives 1.
                int cost = Math.max(1, Math.round(spline.totalLength()));
                long now = System.currentTimeMillis();
                // This is limited by wall-clock time rather than game time, so the overlay message
                // is sent at most once per 400 ms even though this code runs on every render.
                if (now - lastHintTime > 400) {
                    player.m_5661_(
                            Component.m_237110_("message.exolith.conveyor.spline_info",
                                    String.format(Locale.ROOT, "%.1f", spline.totalLength()), cost),
                            true  // overlay: mostra sopra la hotbar
                    );
                    lastHintTime = now;
                }
                int count = spline.segmentCount();
                // Each slice covers an equal share of the arc length; for example, length 3 with
                // 12 segments gives a step of 0.25.
                float step = spline.totalLength() / count;

                // Disabilita front/behind per le fette spline
                model.setBoneDisabled("front", true, true);
                model.setBoneDisabled("behind", true, true);

                for (int i = 0; i < count; i++) {
                    float distStart = i * step;
                    float distEnd   = (i + 1) * step;

                    // getT converts a distance along the curve into the curve parameter using the
                    // spline's distance table, so slices are spaced evenly by length rather than
                    // by t.
                    float tStart = ConveyorUtils.getT(distStart, spline.distTable(), 64);
                    float tEnd   = ConveyorUtils.getT(distEnd,   spline.distTable(), 64);

                    Vector3f pStart = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), tStart);
                    Vector3f pEnd   = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), tEnd);

                    Vector3f delta = new Vector3f(pEnd).sub(pStart);
                    float segLen = delta.length();
                    // Slices shorter than 0.001 are skipped so that a near-zero vector is never
                    // normalized.
                    if (segLen < 0.001f) continue;

                    Vector3f tangent = new Vector3f(delta).normalize();
                    Vector3f mid = new Vector3f(pStart).add(pEnd).mul(0.5f);

                    // Picks the belt bone from the distance in quarter-block steps, cycling
                    // through 0..3. For example, distStart 0.6 gives floor(2.4) = 2, so belt_3 is
                    // used.
                    int sliceIdx = (int) Math.floor(distStart / 0.25f) % 4;
                    // This keeps the index in 0..3 if the modulo ever sees a negative value.
                    if (sliceIdx < 0) sliceIdx += 4;

                    poseStack.m_85836_();
                    poseStack.m_252880_(mid.x, mid.y, mid.z);

                    // Orienta la fetta lungo la tangente della spline
                    float yaw = (float) Math.toDegrees(Math.atan2(tangent.x, -tangent.z));
                    float pitch = (float) Math.toDegrees(Math.asin(Mth.m_14036_(tangent.y, -1f, 1f)));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

                    // Bone centres are a quarter block apart, so the slice is stretched to the
                    // segment length plus 8% overlap to avoid gaps. For example, segLen 0.5 gives
                    // 2 × 1.08 = 2.16.
                    float scaleZ = (segLen / 0.25f) * 1.08f;
                    poseStack.m_85841_(1f, 1f, scaleZ);
                    // This translate comes after the scale, so it moves the chosen bone's centre
                    // onto the slice midpoint in scaled units.
                    poseStack.m_252880_(0f, 0f, -BONE_CENTERS[sliceIdx]);

                    // Exactly one belt bone is enabled for each slice.
                    model.setBoneDisabled("belt_1", sliceIdx != 0, true);
                    model.setBoneDisabled("belt_2", sliceIdx != 1, true);
                    model.setBoneDisabled("belt_3", sliceIdx != 2, true);
                    model.setBoneDisabled("belt_4", sliceIdx != 3, true);

                    model.renderModel(poseStack, animBuf, 15728880, OverlayTexture.f_118083_);
                    poseStack.m_85849_();
                }
            }
        }

        // --- 7. Anteprima blocco (solo se si sta per piazzare un nuovo blocco) ---
        if (placingNewBlock) {
            // The whole-block preview sits at the block's horizontal centre and floor and is
            // turned by the target facing's angle. All four belt bones are re-enabled because the
            // spline loop leaves only one of them on.
            poseStack.m_85836_();
            poseStack.m_85837_(
                    targetPos.m_123341_() + 0.5,
                    targetPos.m_123342_(),
                    targetPos.m_123343_() + 0.5
            );
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-targetFacing.m_122435_()));

            model.setBoneDisabled("belt_1", false, true);
            model.setBoneDisabled("belt_2", false, true);
            model.setBoneDisabled("belt_3", false, true);
            model.setBoneDisabled("belt_4", false, true);
            model.setBoneDisabled("front", true, true);
            model.setBoneDisabled("behind", true, true);

            model.renderModel(poseStack, animBuf, 15728880, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }

        // This pops the camera-offset pose. Every early return in this method happens before that
        // push.
        poseStack.m_85849_();
    }

    // -------------------------------------------------------------------------
    // Wrapper VertexConsumer: recolora i pixel in verde semi-trasparente
    // -------------------------------------------------------------------------
    private static class GhostVertexConsumer implements VertexConsumer {

        /**
         * Null until setParent is called, and every forwarding method dereferences it, so the
         * wrapper must be pointed at a buffer before each use.
         */
        private VertexConsumer parent;

        public void setParent(VertexConsumer parent) {
            this.parent = parent;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return parent.m_5483_(x, y, z);
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Computes a weighted luminance, maps it to a green-dominant colour, and replaces the
            // incoming alpha with 180. For example, white gives lum 255, which becomes 50, 255
            // (capped from 320), 75; black becomes 0, 65, 0.
            int lum = (r * 30 + g * 59 + b * 11) / 100;
            int newR = lum * 50 / 255;
            int newG = Math.min(255, lum * 255 / 255 + 65);
            int newB = lum * 75 / 255;
            return parent.m_6122_(newR, newG, newB, 180);
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return parent.m_7421_(u, v);
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return parent.m_7122_(u, v);
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return parent.m_7120_(u, v);
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return parent.m_5601_(x, y, z);
        }

        @Override
        public void m_5752_() {
            parent.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            // This colour call forwards its values as they are, without the green mapping.
            parent.m_7404_(r, g, b, a);
        }

        @Override
        public void m_141991_() {
            parent.m_141991_();
        }
    }
}
