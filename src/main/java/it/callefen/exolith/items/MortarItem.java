package it.callefen.exolith.items;

import net.minecraft.world.item.ItemStack;

/**
 * A crafting tool: it grinds materials into dust and stays in the crafting grid afterwards.
 */
public class MortarItem extends ColoredItem {

    public MortarItem(Properties props, int startColor, int endColor) {
        super(props, startColor, endColor);
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return stack.m_255036_(1);
    }
}
