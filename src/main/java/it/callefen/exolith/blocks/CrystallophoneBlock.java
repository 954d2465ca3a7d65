/*
 * Defines a facing block that owns a CrystallophoneTile. The tile is created with the block and
 * ticked only when the type is the registered crystallophone type. On the server, a use with
 * anything other than a spectral resonator or energy crystal opens the tile as a menu. FACING is
 * set at placement and carried through rotation and mirroring. When the block is replaced by a
 * different block, slots 0 to 8 of the tile are spilled before the base removal runs. Breaking
 * always gives exactly one item of the block.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.SpectralResonator;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.CrystallophoneTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Block with a CrystallophoneTile. Using it opens the crystallophone menu; the position goes with
 * the menu so the client menu finds the tile.
 */
public class CrystallophoneBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public CrystallophoneBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(s -> 3)
                .m_60978_(2.0f)
                .m_60918_(SoundType.f_56742_)
                .m_60955_()
        );
        // The default state must carry a FACING value because the property is registered in the
        // state definition. North holds until placement picks a direction.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state and replaces only FACING, with a direction taken from the
        // placement context.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be added here. Setting or reading it on a state that lacks the property
        // throws, so every FACING call in this class depends on it.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING is changed; the rotation maps the stored direction to a new one.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is done through a state rotation derived from the current FACING, so only
        // FACING changes.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // The crystallophone takes energy, so resonators and energy crystals keep their own item
        // logic.
        if (stack.m_41720_() instanceof SpectralResonator || stack.m_41720_() instanceof EnergyCrystal) {
            return InteractionResult.PASS;
        }
        // The menu opens only on the server and only when the tile at pos is a CrystallophoneTile.
        // The ServerPlayer cast sits behind the server check.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof CrystallophoneTile tile) {
            NetworkHooks.openScreen((ServerPlayer) player, tile, pos);
        }
        // The result depends only on the side, not on whether a menu was actually opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The loot builder is not read, so every tool, enchantment or cause of breaking gives the
        // same single block item.
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when pos turns into a different block. A change between states of this block,
        // such as a new FACING, keeps the tile and its items.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof CrystallophoneTile tile) {
                // Slot 9 only shows the result of the grid, so only the grid is spilled.
                for (int i = 0; i < 9; i++) {
                    // Each stack is spilled at the block's integer corner coordinates.
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), tile.getInventory().getStackInSlot(i));
                }
            }
            // The base removal runs after the spill so the tile is still present while its slots
            // are read.
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new CrystallophoneTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // The type is compared by identity with the registered crystallophone type. Any other type
        // gets null, so no ticker runs.
        return pBlockEntityType == TileRegistry.CRYSTALLOPHONE.get() ? CrystallophoneTile::tick : null;
    }
}
