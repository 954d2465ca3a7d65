/*
 * Defines a block holding a GravityStationTile, created with the block and ticked when the type is
 * the registered gravity station type. With a spectral resonator or energy crystal in hand, a use
 * passes on to the item. With anything else, including an empty hand, the server tells the tile to
 * cycle its mode once. Breaking gives one item of the block; there is no removal hook.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.SpectralResonator;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.GravityStationTile;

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
 * Block with a GravityStationTile. Each use on the server cycles the station's mode.
 */
public class GravityStationBlock extends Block implements EntityBlock {

    public GravityStationBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 5)
                .m_60978_(3.0f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // The station takes energy, so resonators and energy crystals keep their own item logic.
        if (stack.m_41720_() instanceof SpectralResonator || stack.m_41720_() instanceof EnergyCrystal) {
            // PASS lets the held item's own logic run on this block instead of cycling the mode.
            return InteractionResult.PASS;
        }
        // The mode changes only on the server and only if the tile at pos is a GravityStationTile.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof GravityStationTile tile) {
            tile.cycleMode();
        }
        // The side-dependent result is returned even when no tile was found, so the use counts as
        // handled either way.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The loot builder is ignored; every cause of breaking gives one block item.
        return Collections.singletonList(new ItemStack(this));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new GravityStationTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Only the registered gravity station type is ticked; other types get null.
        return pBlockEntityType == TileRegistry.GRAVITY_STATION.get() ? GravityStationTile::tick : null;
    }
}
