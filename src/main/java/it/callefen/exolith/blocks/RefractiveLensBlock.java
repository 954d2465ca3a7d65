/*
 * Defines a block that creates a RefractiveLensTile, leaves its look to the block-entity renderer,
 * and ticks it when the type is the registered refractive lens type. There is no use handler,
 * removal hook or custom shape, and breaking always gives one item of the block.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.RefractiveLensTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.storage.loot.LootParams;

import org.jetbrains.annotations.Nullable;

/**
 * Block with a RefractiveLensTile. Its links are made with the spectral resonator, so the block
 * itself only creates and ticks the tile.
 */
public class RefractiveLensBlock extends Block implements EntityBlock {

    public RefractiveLensBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 3)
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The loot builder is ignored, so the drop never depends on the tool or cause.
        return Collections.singletonList(new ItemStack(this));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new RefractiveLensTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // A type other than the registered refractive lens type gets null and is not ticked.
        return pBlockEntityType == TileRegistry.REFRACTIVE_LENS.get() ? RefractiveLensTile::tick : null;
    }
}
