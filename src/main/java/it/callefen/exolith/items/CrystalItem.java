/*
 * Places the shared crystal block with its COLOR property set to this item's CrystalType, and
 * reports gradient colors that CrystalUtils looks up from that same type. The block is always
 * CRYSTAL, so the type held here is what tells the placed blocks apart.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.data.IColoredItem;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.utils.CrystalUtils;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

public class CrystalItem extends BlockItem implements IColoredItem {

    public final CrystalType color;

    public CrystalItem(CrystalType color) {
        // Every CrystalItem places the same CRYSTAL block and stacks to one.
        super(BlockRegistry.CRYSTAL.get(), new Item.Properties().m_41487_(1));
        this.color = color;
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext pContext, BlockState state) {
        // The color is written into the state before the parent placement call, so the placed
        // block takes this item's type whatever state the parent computed.
        state = state.m_61124_(CrystalEmptyBlock.COLOR, color);
        return super.m_7429_(pContext, state);
    }

    @Override
    public int startColor() {
        return CrystalUtils.getStartColor(color);
    }

    @Override
    public int endColor() {
        return CrystalUtils.getEndColor(color);
    }
}
