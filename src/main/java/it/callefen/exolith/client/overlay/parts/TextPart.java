/*
 * Overlay part for one line of text with a fixed color and optional shadow, measured at its full
 * font width and a fixed 9px height. Inside OverlayHandler's box, a TextPart whose text wraps to
 * lines is drawn as a wrapped copy instead.
 */
package it.callefen.exolith.client.overlay.parts;

import it.callefen.exolith.client.overlay.data.OverlayPart;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TextPart extends OverlayPart {
    public Component text;
    public int color;
    public boolean shadow;

    public TextPart(Component text, int color, boolean shadow) {
        this.text = text;
        this.color = color;
        this.shadow = shadow;
    }

    @Override
    public int width(Font font) {
        return font.m_92852_(text);
    }

    @Override
    public int height() {
        return 9;
    }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int maxW, Font font) {
        // maxW is ignored, so this draw does not clip long text.
        graphics.m_280614_(font, text, x, y, color, shadow);
    }
}
