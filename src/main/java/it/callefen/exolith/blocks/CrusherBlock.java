/*
 * Implements a horizontally facing crusher block backed by CrusherTile, whose item handler uses
 * slot 0 for input and slot 1 for output. On the server, a right-click first hands the player the
 * output. Otherwise it inserts the held stack into the input, or with an empty hand returns the
 * input, marking the tile changed after each move. Breaking or replacing the block spills every
 * slot into the world. Every tick, on both sides, is forwarded to CrusherTile.tick.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.tiles.CrusherTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class CrusherBlock extends Block implements EntityBlock {
    /**
     * Horizontal facing, with NORTH as the default state.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public CrusherBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60978_(3.5f)
                .m_60955_()
                .m_60999_());
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The block faces opposite the player's horizontal look, so a player looking north places
        // it facing south, toward them.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation that the mirror maps the current facing to.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new CrusherTile(pPos, pState);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success at once and changes nothing; every inventory move happens on
        // the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (level.m_7702_(pos) instanceof CrusherTile crusher) {
            // Output takes priority: while slot 1 holds anything, a click only collects it.
            ItemStack outputStack = crusher.inventory.getStackInSlot(1);
            if (!outputStack.m_41619_()) {
                // The inventory add takes whatever fits out of this same stack, so its leftover
                // count is what gets written back; if everything fitted, the stack is empty and
                // the slot is cleared.
                player.m_150109_().m_150079_(outputStack);
                crusher.inventory.setStackInSlot(1, outputStack.m_41619_() ? ItemStack.f_41583_ : outputStack);
                crusher.m_6596_();
                return InteractionResult.SUCCESS;
            }

            ItemStack inputStack = player.m_21120_(hand);
            if (!inputStack.m_41619_()) {
                // This is a real insert, not a simulation, of the held stack into slot 0; the
                // handler returns what did not fit.
                ItemStack remainder = crusher.inventory.insertItem(0, inputStack, false);
                // Equal counts mean nothing was accepted, and the click falls through to PASS;
                // e.g. holding 64 with room for 10 leaves 54 in hand.
                if (remainder.m_41613_() != inputStack.m_41613_()) {
                    player.m_21008_(hand, remainder);
                    crusher.m_6596_();
                    return InteractionResult.SUCCESS;
                }
            } else {
                // With an empty hand and an empty output, the unprocessed input is taken back the
                // same way the output is collected.
                ItemStack slot0 = crusher.inventory.getStackInSlot(0);
                if (!slot0.m_41619_()) {
                    player.m_150109_().m_150079_(slot0);
                    crusher.inventory.setStackInSlot(0, slot0.m_41619_() ? ItemStack.f_41583_ : slot0);
                    crusher.m_6596_();
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Only the block item drops here; slot contents are spilled separately in the removal
        // handler.
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Same-block state changes, such as a new facing, keep the inventory; only a real change
        // of block spills it.
        if (state.m_60734_() != newState.m_60734_()) {
            if (level.m_7702_(pos) instanceof CrusherTile crusher) {
                for (int i = 0; i < crusher.inventory.getSlots(); i++) {
                    ItemStack stackInSlot = crusher.inventory.getStackInSlot(i);
                    if (!stackInSlot.m_41619_()) {
                        // Each non-empty slot is dropped at the block's integer corner
                        // coordinates.
                        Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stackInSlot);
                    }
                }
                // Neighbours that read an output signal from this block are told that its contents
                // changed.
                level.m_46717_(pos, this);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // This ticker is returned for every block entity type on both sides; the instanceof check
        // skips anything that is not a CrusherTile.
        return (lvl, pos, st, be) -> {
            if (be instanceof CrusherTile) ((CrusherTile)be).tick(lvl, pos, st);
        };
    }
}
