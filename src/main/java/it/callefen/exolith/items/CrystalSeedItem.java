/*
 * Places the shared crystal seed block with its COLOR property set to this item's CrystalType, and
 * reports gradient colors that CrystalUtils looks up from that type. It mirrors CrystalItem,
 * except that seeds stack to sixteen.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.blocks.CrystalSeedBlock;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.data.IColoredItem;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.utils.CrystalUtils;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

public class CrystalSeedItem extends BlockItem implements IColoredItem {

    public final CrystalType color;

    public CrystalSeedItem(CrystalType color) {
        // Every CrystalSeedItem places the same CRYSTAL_SEED block; only the type field differs
        // between instances.
        super(BlockRegistry.CRYSTAL_SEED.get(), new Item.Properties().m_41487_(16));
        this.color = color;
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext pContext, BlockState state) {
        // The color is set on the state before the parent places it, so the seed block carries
        // this item's type.
        state = state.m_61124_(CrystalSeedBlock.COLOR, color);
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
