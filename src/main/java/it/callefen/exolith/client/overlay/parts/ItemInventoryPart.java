/*
 * Overlay part showing a centered row of item icons, each resolved from an id string and given its
 * count. Icons sit in fixed 16px slots with 4px gaps, and each is drawn with a dark one-pixel halo
 * before its m_280370_ pass.
 */
package it.callefen.exolith.client.overlay.parts;

import com.mojang.blaze3d.systems.RenderSystem;

import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.utils.ItemUtils;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class ItemInventoryPart extends OverlayPart {
    public static class ItemEntry {
        public final String itemId;
        public final int count;

        public ItemEntry(String itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }
    }

    private final List<ItemEntry> items;
    private static final int ITEM_SIZE = 16;
    private static final int GAP = 4;

    public ItemInventoryPart(List<ItemEntry> items) {
        this.items = items;
    }

    @Override
    public int width(Font font) {
        if (items.isEmpty())
            return 90;
        // Three items give 3 * 16 + 2 * 4 = 56. An empty list still reports 90 wide but 0 tall and
        // draws nothing, so it only widens the box.
        return items.size() * ITEM_SIZE + (items.size() - 1) * GAP;
    }

    @Override
    public int height() {
        return items.isEmpty() ? 0 : 18;
    }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int maxW, Font font) {
        if (items.isEmpty())
            return;

        // Center items horizontally within maxW
        int totalW = width(font);
        // Centers the row: with maxW 120 and three items, startX = x + 32.
        int startX = x + (maxW - totalW) / 2;

        for (int i = 0; i < items.size(); i++) {
            ItemEntry entry = items.get(i);
            ItemStack stack = ItemUtils.byIdString(entry.itemId).m_7968_();
            // A skipped entry keeps its slot because positions come from the index i, leaving a
            // blank gap in the row.
            if (stack.m_41619_())
                continue;

            stack.m_41764_(entry.count);
            int itemX = startX + i * (ITEM_SIZE + GAP);
            // The 1px drop plus the 18px height leaves room for the halo copies drawn one pixel
            // above and below.
            int itemY = y + 1;

            renderItemWithOutline(graphics, stack, itemX, itemY);
            graphics.m_280370_(font, stack, itemX, itemY);
        }
    }

    private void renderItemWithOutline(GuiGraphics graphics, ItemStack stack, int x, int y) {
        if (stack.m_41619_())
            return;

        // Faint outline copies
        RenderSystem.setShaderColor(0.15f, 0.15f, 0.15f, 0.5f);
        graphics.m_280480_(stack, x - 1, y);
        graphics.m_280480_(stack, x + 1, y);
        graphics.m_280480_(stack, x, y - 1);
        graphics.m_280480_(stack, x, y + 1);

        // Actual item on top
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 1.0F);
        graphics.m_280480_(stack, x, y);
        graphics.m_280168_().m_85849_();
    }
}
