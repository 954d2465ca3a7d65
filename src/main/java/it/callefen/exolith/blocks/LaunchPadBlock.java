/*
 * Defines a low pad block whose tile handles every use. The use handler returns the tile's own
 * result and falls back to the base behaviour only when no LaunchPadTile is at pos. When the pad
 * is replaced by a different block, every slot of the tile's item handler and every value in its
 * module map are spilled before the base removal runs. The block itself always drops as one item.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.LaunchPadTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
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

/**
 * Block with a LaunchPadTile. Every use goes to the tile; removal spills the fuel and loot slots
 * and the installed modules.
 */
public class LaunchPadBlock extends Block implements EntityBlock {

    public LaunchPadBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(3.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // The probe rests at 3/16, on top of the pad.
        return Block.m_49796_(0, 0, 0, 16, 3, 16);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // There is no side check here. The tile gets the use on both client and server and picks
        // the result itself.
        if (level.m_7702_(pos) instanceof LaunchPadTile tile) {
            return tile.handleInteraction(player, hand);
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof LaunchPadTile tile) {
                // The loop bound is getSlots() rather than a fixed count, so it follows however
                // many slots the handler reports.
                for (int i = 0; i < tile.getItems().getSlots(); i++) {
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), tile.getItems().getStackInSlot(i));
                }
                // Modules are held in a map apart from the item slots, so they need their own
                // loop. Each map value is spilled once.
                for (ItemStack module : tile.getModules().values()) {
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), module);
                }
            }
            // Called after both loops so the tile still exists while its contents are read.
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new LaunchPadTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Only the registered launch pad type is ticked; other types get null.
        return pBlockEntityType == TileRegistry.LAUNCH_PAD.get() ? LaunchPadTile::tick : null;
    }
}
