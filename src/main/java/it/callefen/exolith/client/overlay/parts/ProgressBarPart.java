/*
 * Overlay part for an optional label over a 5px bordered track with a gradient fill. Measurement
 * counts the label only when its text is non-empty, while draw spans the track across the whole
 * maxW handed in by the box.
 */
package it.callefen.exolith.client.overlay.parts;

import it.callefen.exolith.client.overlay.data.OverlayPart;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProgressBarPart extends OverlayPart {
    public Component text;
    public float progress; // 0.0–1.0
    public int barColor;
    public int barColorEnd;

    public ProgressBarPart(Component text, float progress, int barColor, int barColorEnd) {
        this.text = text;
        // Clamped to 0..1, so the fill width never exceeds the inner track: 1.4 becomes 1 and -0.2
        // becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.barColor = barColor;
        this.barColorEnd = barColorEnd;
    }

    @Override
    public int width(Font font) {
        int tw = text.getString().isEmpty() ? 0 : font.m_92852_(text);
        return Math.max(tw, 90); // bar is at least 90px wide
    }

    @Override
    public int height() {
        // label line + bar
        return text.getString().isEmpty() ? 5 : 14;
    }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int maxW, Font font) {
        int barY = y;
        if (!text.getString().isEmpty()) {
            graphics.m_280614_(font, text, x, y, 0xFF9897D3, true);
            // The label takes 9px, so the bar starts below it; with no label the bar starts at y
            // and height reports 5.
            barY += 9;
        }
        // Shifts the track one pixel left of the label's x.
        x--;

        int barH = 5;
        // Background track
        graphics.m_280509_(x, barY, x + maxW, barY + barH, 0xFF14121E);
        // track border
        graphics.m_280509_(x, barY, x + maxW, barY + 1, 0xFF28263D);
        graphics.m_280509_(x, barY + barH - 1, x + maxW, barY + barH, 0xFF28263D);
        graphics.m_280509_(x, barY, x + 1, barY + barH, 0xFF28263D);
        graphics.m_280509_(x + maxW - 1, barY, x + maxW, barY + barH, 0xFF28263D);
        // Fill
        int fillW = (int) ((maxW - 2) * progress);
        if (fillW > 0)
            graphics.m_280024_(x + 1, barY + 1, x + 1 + fillW, barY + barH - 1, barColor, barColorEnd);
    }
}
