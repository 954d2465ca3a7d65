/*
 * Draws an info box beside the crosshair for a block entity or entity under the cursor that
 * implements OverlayTarget. drawEvent runs after the hotbar overlay, resolves the target and its
 * tag data, asks the target for parts, then hands them to buildBox. buildBox wraps text parts to a
 * width cap, measures each part, places and clamps the box, draws the frame with drawFrame, and
 * stacks the parts top to bottom with a fixed gap. Entity targets read the shared static
 * lastSyncData, while block targets get a tag from the block entity itself.
 */
package it.callefen.exolith.client.overlay;

import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.TextPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT)
public class OverlayHandler {
    // Data last synced for entity targets
    public static CompoundTag lastSyncData = new CompoundTag();

    /**
     * Each early return leaves nothing drawn, so a missing world, player, target or part list just
     * hides the box for that frame.
     */
    @SubscribeEvent
    public static void drawEvent(RenderGuiOverlayEvent.Post event) {
        // RenderGuiOverlayEvent.Post fires after every vanilla overlay layer, so matching only the
        // hotbar makes the box draw once per frame, after the hotbar.
        if (!VanillaGuiOverlay.HOTBAR.id().equals(event.getOverlay().id()))
            return;

        Minecraft mc = Minecraft.m_91087_();
        // f_91074_ is passed to canShow and makeParts below, so this check keeps those calls from
        // seeing a null player; a non-null f_91080_ also hides the box.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null)
            return;

        HitResult hit = mc.f_91077_;
        if (hit == null)
            return;

        // Resolve target + data
        OverlayTarget target = null;
        // Starts as an empty tag so the data variable is never null.
        CompoundTag data = new CompoundTag();

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = ((BlockHitResult) hit).m_82425_();
            BlockEntity be = mc.f_91073_.m_7702_(pos);
            if (be instanceof OverlayTarget t) {
                target = t;
                // Block targets get the tag returned by the block entity's own m_5995_, fetched
                // again on each frame the block stays under the cursor.
                data = be.m_5995_();
            }
        } else if (hit.m_6662_() == HitResult.Type.ENTITY) {
            Entity ent = ((EntityHitResult) hit).m_82443_();
            if (ent instanceof OverlayTarget t) {
                target = t;
                // All entity targets share this one static tag and it is passed as-is, so
                // makeParts sees whatever was stored last, even if it was stored for a different
                // entity.
                data = lastSyncData;
            }
        }

        if (target == null || !target.canShow(mc.f_91074_))
            return;

        List<OverlayPart> parts = new ArrayList<>();
        // The target appends parts in display order; an empty list means nothing to show, so no
        // frame is drawn.
        target.makeParts(parts, mc.f_91074_, data);
        if (parts.isEmpty())
            return;

        buildBox(event.getGuiGraphics(), mc.f_91062_, parts);
    }

    private static void buildBox(GuiGraphics gfx, Font font, List<OverlayPart> rawParts) {
        int screenW = gfx.m_280182_();
        int screenH = gfx.m_280206_();

        // ---- Padding / layout constants ----
        final int boxPad = 6;
        final int gap = 4;

        // ---- Wrap width cap ----
        int startX = screenW / 2 + 14;
        // Example at a 320-wide GUI: startX = 174, maxAvailable = 320 - 174 - 12 - 8 = 126, so
        // maxWrapW = 126. At 240 wide maxAvailable drops to 86 and the floor of 120 wins, so the
        // box can be wider than the space right of startX and the clamp below slides it left.
        int maxAvailable = screenW - startX - boxPad * 2 - 8;
        int maxWrapW = Math.max(120, Math.min(200, maxAvailable));

        // Wrap text parts so descriptions never blow the box width.
        List<OverlayPart> parts = wrapParts(rawParts, font, maxWrapW);

        // ---- Measure: find widest part and total height ----
        int maxW = 0, totalH = 0;
        TitlePart titlePart = null;

        for (OverlayPart p : parts) {
            if (p instanceof TitlePart tp)
                titlePart = tp;

            // Each part's slot is its content plus padding on both sides; the widest slot sets the
            // box width, and each slot plus one gap adds to the height.
            int w = p.width(font) + p.padX * 2;
            if (w > maxW)
                maxW = w;
            totalH += p.height() + p.padY * 2 + gap;
        }
        // Removes the gap counted after the last part so gaps sit only between parts: two 9px text
        // parts give 9 + 4 + 9 = 22, and finalH = 34.
        totalH -= gap;
        int finalW = maxW + boxPad * 2;
        int finalH = totalH + boxPad * 2;

        // ---- X: just right of crosshair ----
        int boxX = startX;
        // ---- Y: vertically centered ----
        int boxY = screenH / 2 - finalH / 2;

        // Clamp so box is fully on-screen
        if (boxX + finalW > screenW - 4)
            boxX = screenW - finalW - 4;
        // The left clamp runs after the right one, so a box wider than the screen is pinned at x =
        // 4 and runs off the right; the bottom clamp runs last, so a box taller than the screen is
        // pinned to the bottom and starts above y = 4.
        if (boxX < 4)
            boxX = 4;
        if (boxY < 4)
            boxY = 4;
        if (boxY + finalH > screenH - 4)
            boxY = screenH - finalH - 4;

        // ---- Box palette ----
        int bgTop = titlePart != null ? titlePart.bgTop : 0xF50F0E18;
        int bgBottom = titlePart != null ? titlePart.bgBottom : 0xF51A1829;
        int outer = titlePart != null ? titlePart.borderTop : 0xFF9897D3;
        int inner = titlePart != null ? titlePart.borderBottom : 0xFF28263D;

        // Raises the box and its parts to a higher Z; the m_85849_ at the end of this method must
        // stay paired with this m_85836_.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);

        drawFrame(gfx, boxX, boxY, finalW, finalH, bgTop, bgBottom, outer, inner);

        // ---- Draw parts top→bottom ----
        int currentY = boxY + boxPad;
        // Every part gets the same content width, the widest slot including that part's padding;
        // bars span it and centered rows center within it.
        int contentW = finalW - boxPad * 2;

        for (OverlayPart p : parts) {
            int px = boxX + boxPad + p.padX;
            int py = currentY + p.padY;
            p.draw(gfx, px, py, contentW, font);
            // Advances by exactly what the measure loop added, so drawn positions fill the
            // computed box height.
            currentY += p.height() + p.padY * 2 + gap;
        }

        gfx.m_280168_().m_85849_();
    }

    /**
     * Pre-processes the part list, replacing each TextPart that produces lines
     * with a WrappedTextPart split at the given width.
     */
    private static List<OverlayPart> wrapParts(List<OverlayPart> rawParts, Font font, int maxWrapW) {
        List<OverlayPart> result = new ArrayList<>();
        for (OverlayPart p : rawParts) {
            // Only TextParts with non-null text are wrapped; every other part passes through
            // unchanged and list order is kept.
            if (p instanceof TextPart tp && tp.text != null) {
                // Subtracts this part's own horizontal padding from the cap but never wraps
                // narrower than 80px: with maxWrapW 126 and padX 2, lines wrap at 122.
                int wrapW = Math.max(80, maxWrapW - p.padX * 2);
                List<FormattedCharSequence> lines = font.m_92923_(tp.text, wrapW);
                // Keeps the original part when wrapping yields no lines, so a WrappedTextPart
                // always holds at least one line.
                if (!lines.isEmpty()) {
                    result.add(new WrappedTextPart(lines, tp.color, tp.shadow, p.padX, p.padY));
                } else {
                    result.add(p);
                }
            } else {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Renders a tooltip-style frame: gradient fill + 3-layer border.
     * 
     * Layer order (outside → inside):
     * 1. 1px solid outer border
     * 2. 1px gap (background shows through)
     * 3. 1px solid inner border
     */
    private static void drawFrame(GuiGraphics gfx,
            int x, int y, int w, int h,
            int bgTop, int bgBottom,
            int outer, int inner) {
        // Fill
        gfx.m_280024_(x, y, x + w, y + h, bgTop, bgBottom);

        // 1px outer border along the edges
        gfx.m_280509_(x, y, x + w, y + 1, outer);
        gfx.m_280509_(x, y + h - 1, x + w, y + h, outer);
        // The vertical edges overlap the horizontal ones at the corners; with one color the order
        // of these four calls does not change the result.
        gfx.m_280509_(x, y + 1, x + 1, y + h, outer);
        gfx.m_280509_(x + w - 1, y, x + w, y + h, outer);

        // 1px inner border (2px in from each side)
        gfx.m_280509_(x + 2, y + 2, x + w - 2, y + 3, inner);
        // The inner strips run from x + 2 to x + w - 2, leaving the 1px ring at offset 1 where the
        // gradient fill drawn first shows through.
        gfx.m_280509_(x + 2, y + h - 3, x + w - 2, y + h - 2, inner);
        gfx.m_280509_(x + 2, y + 2, x + 3, y + h - 2, inner);
        gfx.m_280509_(x + w - 3, y + 2, x + w - 2, y + h - 2, inner);
    }

    /**
     * A TextPart that has been pre-wrapped. Drawn line-by-line.
     * Width reported = widest line; height = lines × 10 − 1.
     */
    private static class WrappedTextPart extends OverlayPart {
        private final List<FormattedCharSequence> lines;
        private final int color;
        private final boolean shadow;

        public WrappedTextPart(List<FormattedCharSequence> lines, int color, boolean shadow, int padX, int padY) {
            this.lines = lines;
            this.color = color;
            this.shadow = shadow;
            this.padX = padX;
            this.padY = padY;
        }

        @Override
        public int width(Font font) {
            int max = 0;
            for (FormattedCharSequence line : lines) {
                int w = font.m_92724_(line);
                if (w > max)
                    max = w;
            }
            return max;
        }

        @Override
        public int height() {
            // Lines step 10px apart and each is 9px tall, so n lines span n * 10 - 1: three lines
            // give 29.
            return lines.isEmpty() ? 0 : lines.size() * 10 - 1;
        }

        @Override
        public void draw(GuiGraphics gfx, int x, int y, int contentW, Font font) {
            // contentW is ignored; each line is drawn from x at its own width, so wrapped text
            // stays left-aligned.
            int lineY = y;
            for (FormattedCharSequence line : lines) {
                gfx.m_280649_(font, line, x, lineY, color, shadow);
                lineY += 10;
            }
        }
    }
}
