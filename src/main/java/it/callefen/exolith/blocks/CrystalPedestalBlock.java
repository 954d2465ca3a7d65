/*
 * Implements a facing pedestal that holds one item in its CrystalPedestalTile. Its COLOR state
 * mirrors the held crystal's CrystalType, so the block glows while a coloured crystal is seated.
 * On the server, a right-click places one item from the hand when the pedestal is empty, or
 * otherwise returns the held item to the player, updating COLOR, the tile and a sound together.
 * Breaking the block spills the held item and calls onCrystalRemoved. Ticking goes through
 * CrystalPedestalTile::tick for the registered pedestal type only.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.CrystalItem;
import it.callefen.exolith.items.SpectralResonator;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.CrystalPedestalTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CrystalPedestalBlock extends Block implements EntityBlock {
    public static final EnumProperty<CrystalType> COLOR = EnumProperty.m_61587_("color", CrystalType.class);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public CrystalPedestalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(state -> state.m_61143_(COLOR) != CrystalType.NONE ? 5 : 0)
                .m_60978_(1.0f)
                .m_60918_(SoundType.f_56742_)
                .m_60955_()
        );
        // Default state: empty (NONE) and facing north.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(COLOR, CrystalType.NONE)
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces back toward the placing player, e.g. a player looking east places it facing west.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation and mirroring only move FACING; COLOR is left as it is.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // A low shape: a 14x14 footprint inset one pixel from each side and 6 pixels tall.
        return Block.m_49796_(1, 0, 1, 15, 6, 15);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.m_61104_(COLOR, FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack itemInHand = player.m_21120_(hand);
        // A held resonator gets PASS, so its own use runs instead of placing or taking an item.
        if (itemInHand.m_41720_() instanceof SpectralResonator) return InteractionResult.PASS;

        if (level.m_7702_(pos) instanceof CrystalPedestalTile tile) {
            ItemStack currentItem = tile.getHeldItem();

            // Placement happens only when the pedestal is empty and the hand is not; a full
            // pedestal always goes to the removal branch below, whatever is in hand.
            if (currentItem.m_41619_() && !itemInHand.m_41619_()) {
                if (!level.f_46443_) {
                    // A one-item copy is taken before the hand is shrunk, so the copy keeps the
                    // original item.
                    ItemStack toPlace = itemInHand.m_255036_(1);

                    // Creative players keep their stack unchanged.
                    if (!player.m_150110_().f_35937_) itemInHand.m_41774_(1);

                    // Any item can be seated, but only a CrystalItem sets a colour; anything else
                    // leaves COLOR at NONE and gives no light.
                    CrystalType crystalType = (toPlace.m_41720_() instanceof CrystalItem) ?
                            ((CrystalItem) toPlace.m_41720_()).color : CrystalType.NONE;

                    // This is the same block with a new property, so the removal handler's block
                    // check fails and the tile and its item are kept.
                    level.m_46597_(pos, state.m_61124_(COLOR, crystalType));
                    tile.setHeldItem(toPlace);
                    // Sends the newly held item to clients once it has been set.
                    tile.sync();

                    level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            if (!currentItem.m_41619_()) {
                if (!level.f_46443_) {
                    // The item goes into the inventory when it fits, and is otherwise dropped at
                    // the player.
                    if (!player.m_150109_().m_36054_(currentItem))
                        player.m_36176_(currentItem, false);

                    tile.setHeldItem(ItemStack.f_41583_);
                    tile.onCrystalRemoved();
                    level.m_46597_(pos, state.m_61124_(COLOR, CrystalType.NONE));
                    // Same sound as placement but at pitch 0.8 instead of 1.0, so taking and
                    // placing sound different.
                    level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 1.0f, 0.8f);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        // Reached when both the pedestal and the hand are empty, or when the tile is missing.
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to another block spills the item; the COLOR changes made by this class's
        // own setBlock calls pass through without a drop.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof CrystalPedestalTile tile) {
                if (!tile.getHeldItem().m_41619_())
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), tile.getHeldItem());

                // Called whether or not an item was held.
                tile.onCrystalRemoved();
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Only the pedestal block item drops here; the held item was already spilled by the
        // removal handler.
        return Collections.singletonList(new ItemStack(this));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new CrystalPedestalTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Any tile type other than the registered pedestal gets no ticker.
        return pBlockEntityType == TileRegistry.CRYSTAL_PEDESTAL.get() ? CrystalPedestalTile::tick : null;
    }
}
