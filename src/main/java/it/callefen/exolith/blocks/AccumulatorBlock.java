/*
 * Defines a storage block whose block entity, AccumulatorTile, holds energy. Right-clicking it on
 * the server sends the player the stored and maximum energy as a gray chat message. Breaking or
 * replacing it removes its position from the world-wide ExolithEnergyData. Spectral resonators and
 * energy crystals in hand are let through so their own item use can act on the block. The block
 * creates its tile, supplies AccumulatorTile::tick only for the registered accumulator type, and
 * drops itself as a plain item.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.capability.ExolithEnergyData;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.SpectralResonator;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.AccumulatorTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class AccumulatorBlock extends Block implements EntityBlock {

    public AccumulatorBlock() {
        // Light level is a constant 5 for every state, and occlusion is skipped because the shape
        // below is smaller than a full cube.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 5)
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // The box is in sixteenths of a block: a 14x14 footprint inset one pixel from each side
        // and 14 pixels tall.
        return Block.m_49796_(1, 0, 1, 15, 14, 15);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Returning PASS lets the held item's own use act on the block instead of showing the
        // status.
        if (stack.m_41720_() instanceof SpectralResonator || stack.m_41720_() instanceof EnergyCrystal) {
            return InteractionResult.PASS;
        }

        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AccumulatorTile) {
            // Only the server reads the tile and sends the message; the client just returns a
            // matching result, so the message appears once.
            if (!level.f_46443_) {
                AccumulatorTile tile = (AccumulatorTile) be;
                // Both values are cast to long and formatted with grouping separators, e.g.
                // 1234567 becomes 1,234,567 under an English locale.
                long current = (long) tile.getStoredEnergy();
                long max = (long) tile.getMaxCapacity();

                player.m_213846_(Component.m_237110_("message.exolith.accumulator.status", String.format("%,d", current), String.format("%,d", max))
                        .m_130940_(ChatFormatting.GRAY));
            }
            // This is a sided success: SUCCESS on the client and CONSUME on the server.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Reached only when the tile at this position is missing or is not an AccumulatorTile.
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Drops a fresh item with no data attached, so nothing stored in the tile travels with the
        // dropped item.
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself changes, not on a property change of the same block, so
        // the energy registry entry survives state updates; super is also called only in that
        // case.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level instanceof ServerLevel serverLevel) {
                ExolithEnergyData.get(serverLevel).removeAccumulator(pos);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new AccumulatorTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Any other block entity type gets no ticker.
        return pBlockEntityType == TileRegistry.ACCUMULATOR.get() ? AccumulatorTile::tick : null;
    }
}
