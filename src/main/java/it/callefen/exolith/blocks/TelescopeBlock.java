/*
 * Defines a block whose use opens the star map screen on the client only. The screen is built from
 * SpaceManager's current seed and this block's position. On the server a use does nothing beyond
 * returning the side-dependent result. The block also creates a TelescopeTile, ticks it when the
 * type is the registered telescope type, and drops one item of itself.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.client.gui.AstroScreen;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.tiles.TelescopeTile;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Block with a TelescopeTile. Using it opens the star map on the client, centred on this block so
 * the screen finds the launch pads around it.
 */
public class TelescopeBlock extends Block implements EntityBlock {

    public TelescopeBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
        );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Screens exist only on the client, so the server skips this branch and nothing is sent
        // between sides to open the map.
        if (level.f_46443_) {
            openAstroScreen(pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The client-only call sits in its own method marked for the client, so the client classes it
     * names are reached only from the client branch in the use handler.
     */
    @OnlyIn(Dist.CLIENT)
    private void openAstroScreen(BlockPos pos) {
        // The seed is read at the moment of each use, and the block's own position is handed to
        // the screen.
        Minecraft.m_91087_().m_91152_(new AstroScreen(SpaceManager.currentSeed, pos));
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The loot builder is ignored; every cause of breaking gives one block item.
        return Collections.singletonList(new ItemStack(this));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new TelescopeTile(pPos, pState);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
        // Only the registered telescope type is ticked; other types get null.
        return pBlockEntityType == TileRegistry.TELESCOPE.get() ? TelescopeTile::tick : null;
    }
}
