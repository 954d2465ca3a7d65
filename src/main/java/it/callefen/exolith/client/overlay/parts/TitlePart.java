/*
 * Draws a one-line title for an overlay, optionally preceded by an item icon. The key goes through
 * ItemUtils.convertItemString, and a non-empty result counts as having an icon. An icon makes the
 * part 20 wider and 16 tall instead of 9. draw resolves the item again, paints four tinted copies
 * at one-pixel offsets and then one copy in front with the colour reset, and finally draws the
 * text, shifted right 20 and down 4 when an icon is present.
 */
package it.callefen.exolith.client.overlay.parts;

import com.mojang.blaze3d.systems.RenderSystem;

import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.utils.ItemUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class TitlePart extends OverlayPart {

    public Component text;
    public String key;
    public int color;
    public int bgTop;
    public int bgBottom;
    public int borderTop;
    public int borderBottom;

    public TitlePart(Component text, String key, int color) {
        // Fixed packed colours are used for the background and border gradients; only the text,
        // key and colour come from the caller.
        this(text, key, color, -183562728, -182839255, -6776877, -14145987);
    }

    public TitlePart(Component text, String key, int color, int bgTop, int bgBottom, int borderTop, int borderBottom) {
        this.key = key;
        this.text = text;
        this.color = color;
        this.bgTop = bgTop;
        this.bgBottom = bgBottom;
        this.borderTop = borderTop;
        this.borderBottom = borderBottom;
    }

    /**
     * This is evaluated again on every call to width, height and draw, so a key changed after
     * construction takes effect on the next call.
     */
    private boolean hasIcon() {
        return !ItemUtils.convertItemString(this.key).isEmpty();
    }

    @Override
    public int width(Font font) {
        return font.m_92852_(this.text) + (hasIcon() ? 20 : 0);
    }

    @Override
    public int height() {
        return this.hasIcon() ? 16 : 9;
    }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int maxW, Font font) {
        int textX = x;
        int textY = y;

        if (hasIcon()) {
            // If the stack fails the check on the next line, no icon is drawn, but the text is
            // still offset by 20 and 4, which keeps it consistent with width() and height().
            ItemStack stack = ItemUtils.byIdString(ItemUtils.convertItemString(this.key)).m_7968_();

            if (!stack.m_41619_()) {
                // disegna stroke 3d
                float shade = 4f;
                // Each colour multiplier is 4 with alpha 0.5, applied only to the four offset
                // copies that form the outline.
                float alpha = 0.5F;

                // 4 direzioni
                RenderSystem.setShaderColor(shade, shade, shade, alpha);
                graphics.m_280480_(stack, x - 1, y);  // sinistra
                graphics.m_280480_(stack, x + 1, y);  // destra
                graphics.m_280480_(stack, x, y - 1);  // sopra
                graphics.m_280480_(stack, x, y + 1);  // sotto

                // reset colore
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0, 0, 10); // fronte
                graphics.m_280480_(stack, x, y); // sopra stroke
                graphics.m_280168_().m_85849_();
            }

            textX += 20;
            // Against a 16-high icon, moving the 9-high text down 4 roughly centres it, since (16
            // - 9) / 2 is 3.5.
            textY += 4;
        }

        graphics.m_280614_(font, this.text, textX, textY, this.color, true);
    }
}
