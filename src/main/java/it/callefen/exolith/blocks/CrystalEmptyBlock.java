/*
 * Defines a small crystal block whose COLOR state property selects a CrystalType, defaulting to
 * WHITE. It carries a CrystalEmptyTile, which is ticked through CrystalEmptyTile::tick only when
 * the type is the registered crystal tile type. Both its drop and its pick-block item come from
 * CrystalUtils.getCrystalItem for the state's colour, so the item always matches the placed
 * colour.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.CrystalEmptyTile;
import it.callefen.exolith.utils.CrystalUtils;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CrystalEmptyBlock extends Block implements EntityBlock {
    /**
     * There is one block state per CrystalType constant, and this property is shared by every
     * state.
     */
    public static final EnumProperty<CrystalType> COLOR = EnumProperty.m_61587_("color", CrystalType.class);

    public CrystalEmptyBlock() {
        // Light level 2 for every state, whatever the colour.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 2)
                .m_60978_(1.0f)
                .m_60918_(SoundType.f_56742_)
                .m_60955_()
                .m_60977_()
        );
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(COLOR, CrystalType.WHITE));
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // An 8x8 footprint centred in the block (4 to 12 in sixteenths), 14 pixels tall.
        return Block.m_49796_(4, 0, 4, 12, 14, 12);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.m_61104_(COLOR);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState pState, LootParams.Builder pParams) {
        // Drops the crystal item for this state's colour instead of the block itself; e.g. a WHITE
        // state drops CrystalUtils.getCrystalItem(WHITE).
        CrystalType type = pState.m_61143_(COLOR);
        return Collections.singletonList(new ItemStack(CrystalUtils.getCrystalItem(type)));
    }

    @Override
    public ItemStack m_7397_(BlockGetter pLevel, BlockPos pPos, BlockState pState) {
        // Pick-block uses the same colour lookup as the drop, so both give the same item.
        return new ItemStack(CrystalUtils.getCrystalItem(pState.m_61143_(COLOR)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new CrystalEmptyTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // The ticker is supplied only for the type registered as TileRegistry.CRYSTAL; any other
        // type gets null.
        return pBlockEntityType == TileRegistry.CRYSTAL.get() ? CrystalEmptyTile::tick : null;
    }
}
