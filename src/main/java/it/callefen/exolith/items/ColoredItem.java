/*
 * A plain item holding a start and end color pair set at construction and returned as is through
 * IColoredItem; several items here extend it with fixed colors.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.items.data.IColoredItem;

import net.minecraft.world.item.Item;

public class ColoredItem extends Item implements IColoredItem {

    public int startColor, endColor;

    public ColoredItem(Properties props, int startColor, int endColor) {
        super(props);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int startColor() {
        return startColor;
    }

    @Override
    public int endColor() {
        return endColor;
    }
}
