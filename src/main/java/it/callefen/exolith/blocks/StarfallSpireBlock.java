/*
 * Defines a block that owns a StarfallSpireTile and routes three events to it. A use where the
 * tile is present empties it on both sides: the server moves the items to the player and the
 * client clears its own copy. A block event goes first to the base handling and then to whatever
 * block entity is at pos. Replacement by a different block makes the tile drop its inventory
 * before the base removal. The tile is ticked only for the registered starfall spire type.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.StarfallSpireTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Block with a StarfallSpireTile, used for both the plain and the golden spire. Using it hands the
 * collected loot to the player; block events are passed on to the tile, which animates the
 * incoming meteor.
 */
public class StarfallSpireBlock extends Block implements EntityBlock {

    public StarfallSpireBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 5)
                .m_60978_(3.0f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a StarfallSpireTile at pos, the use falls back to the base behaviour.
        if (level.m_7702_(pos) instanceof StarfallSpireTile tile) {
            // The client clears its copy at once, so the overlay shows the spire empty before the
            // next sync.
            if (level.f_46443_) {
                tile.clearClientInventory();
            } else {
                // Only the server moves items, so each use extracts once rather than once per
                // side.
                tile.extractAllToPlayer(player);
            }
            // Both sides return the side-dependent result, whichever branch ran.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        // The base call runs first but its result is dropped. The return value comes only from the
        // block entity and is false when there is none at pos.
        super.m_8133_(state, level, pos, id, param);
        BlockEntity be = level.m_7702_(pos);
        // Any block entity at pos receives the event, not only a StarfallSpireTile.
        return be != null && be.m_7531_(id, param);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof StarfallSpireTile tile) {
                // Spilling is left to the tile. It runs before the base removal so the tile still
                // exists.
                tile.dropInventory();
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new StarfallSpireTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Only the registered starfall spire type is ticked; other types get null.
        return pBlockEntityType == TileRegistry.STARFALL_SPIRE.get() ? StarfallSpireTile::tick : null;
    }
}
