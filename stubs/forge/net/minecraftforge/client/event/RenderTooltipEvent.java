// Stand-in for Forge's RenderTooltipEvent (not available here): lets the tooltip border colours of a stack be changed.
package net.minecraftforge.client.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;

    public RenderTooltipEvent(ItemStack itemStack) { this.itemStack = itemStack; }

    public ItemStack getItemStack() { return itemStack; }

    /**
     * Has no background colour and keeps no original border values, unlike Forge's Color event.
     */
    public static class Color extends RenderTooltipEvent {
        private int borderStart, borderEnd;

        public Color(ItemStack itemStack, int borderStart, int borderEnd) {
            super(itemStack);
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public int getBorderStart() { return borderStart; }

        public int getBorderEnd() { return borderEnd; }

        public void setBorderStart(int borderStart) { this.borderStart = borderStart; }

        public void setBorderEnd(int borderEnd) { this.borderEnd = borderEnd; }
    }
}
