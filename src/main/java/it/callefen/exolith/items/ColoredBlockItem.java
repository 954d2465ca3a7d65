/*
 * A block item that carries a start and end color pair given at construction; the two IColoredItem
 * accessors return the public fields unchanged, so anything that reassigns those fields changes
 * what callers read.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.items.data.IColoredItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ColoredBlockItem extends BlockItem implements IColoredItem {

    public int startColor, endColor;

    public ColoredBlockItem(Block block, Item.Properties props, int startColor, int endColor) {
        super(block, props);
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
