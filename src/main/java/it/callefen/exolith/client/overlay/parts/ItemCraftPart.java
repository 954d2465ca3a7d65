/*
 * Overlay part showing one crafting step as a row: input icon, an arrow label, then the output
 * icon. Item ids are resolved through ItemUtils.byIdString on every draw, and the
 * renderItemWithOutline helper draws each icon with a dark halo, or faded with no halo when the
 * output is a ghost. A ghost output shows its count as a grey "+n" label instead of the m_280370_
 * pass used for the input.
 */
package it.callefen.exolith.client.overlay.parts;

import com.mojang.blaze3d.systems.RenderSystem;

import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.utils.ItemUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ItemCraftPart extends OverlayPart {
    public Component arrow;
    public String inItem;
    public int inCount;
    public String outItem;
    public int outCount;
    public boolean isGhostOutput;

    public ItemCraftPart(Component arrow, String inItem, int inCount, String outItem, int outCount,
            boolean isGhostOutput) {
        this.arrow = arrow;
        this.inItem = inItem;
        this.inCount = inCount;
        this.outItem = outItem;
        this.outCount = outCount;
        this.isGhostOutput = isGhostOutput;
    }

    @Override
    public int width(Font font) {
        // Two 16px icons, each 6px from the arrow. The draw uses the same gaps, so the drawn row
        // matches the measured width.
        return 16 + 6 + font.m_92852_(arrow) + 6 + 16;
    }

    @Override
    public int height() {
        return 16;
    }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int maxW, Font font) {
        // Center the content horizontally within maxW
        x = x + maxW / 2 - width(font) / 2;

        // Each draw builds fresh stacks from the id strings and applies the counts; nothing is
        // kept between frames.
        ItemStack inStack = ItemUtils.byIdString(inItem).m_7968_();
        inStack.m_41764_(inCount);
        ItemStack outStack = ItemUtils.byIdString(outItem).m_7968_();
        outStack.m_41764_(outCount);

        // Draw input item
        renderItemWithOutline(graphics, inStack, x, y, false);
        graphics.m_280370_(font, inStack, x, y);

        int arrowX = x + 16 + 6;
        // The +4 places the 9px arrow text near the vertical middle of the 16px icon row.
        int arrowY = y + 4;
        graphics.m_280614_(font, arrow, arrowX, arrowY, 0xFF9897D3, true);

        // Draw output item (ghost or normal)
        int outX = arrowX + font.m_92852_(arrow) + 6;
        renderItemWithOutline(graphics, outStack, outX, y, isGhostOutput);

        if (isGhostOutput) {
            // The label's right edge lands at outX + 17, just past the icon, and y + 9 puts it in
            // the icon's lower half.
            String countText = "+" + outCount;
            // Draw count on a higher Z
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            graphics.m_280056_(font, countText, outX + 17 - font.m_92895_(countText), y + 9, 0xFFAAAAAA, true);
            graphics.m_280168_().m_85849_();
        } else {
            graphics.m_280370_(font, outStack, outX, y);
        }
    }

    private void renderItemWithOutline(GuiGraphics graphics, ItemStack stack, int x, int y, boolean ghost) {
        // A stack for which m_41619_ is true draws nothing, halo included.
        if (stack.m_41619_())
            return;

        // A ghost output is drawn at 45% opacity with no halo.
        float alpha = ghost ? 0.45f : 1.0f;

        // Draw the "outline" faint copies (only for non-ghost items)
        if (!ghost) {
            // Four dark, half-transparent copies offset one pixel in each direction form the halo
            // behind the icon.
            RenderSystem.setShaderColor(0.15f, 0.15f, 0.15f, 0.5f);
            graphics.m_280480_(stack, x - 1, y);
            graphics.m_280480_(stack, x + 1, y);
            graphics.m_280480_(stack, x, y - 1);
            graphics.m_280480_(stack, x, y + 1);
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        // Draw the actual item slightly higher on Z
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 1.0F);
        graphics.m_280480_(stack, x, y);
        graphics.m_280168_().m_85849_();
        // Resets the tint so the faded alpha does not carry into later draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
