/*
 * Crystal seed block whose colour and growth flag live in block state. A dye recolours an idle
 * seed, and a growth catalyst sets the growth flag, after which the seed ignores both. Drops and
 * the pick result follow the current colour through CrystalUtils.getSeedItem. The attached
 * CrystalSeedTile is ticked through the ticker this block supplies.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.CrystalSeedTile;
import it.callefen.exolith.utils.CrystalUtils;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CrystalSeedBlock extends Block implements EntityBlock {
    /**
     * COLOR selects the CrystalType from which drops and the pick item are derived. Once GROWING
     * is set, dye and catalyst use stop.
     */
    public static final EnumProperty<CrystalType> COLOR = EnumProperty.m_61587_("color", CrystalType.class);
    public static final BooleanProperty GROWING = BooleanProperty.m_61465_("growing");

    public CrystalSeedBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60953_(p -> 0)
                .m_60978_(1.0f)
                .m_60918_(SoundType.f_56742_)
                .m_60955_()
                .m_60977_());
        // New seeds start WHITE and not growing.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(COLOR, CrystalType.WHITE)
                .m_61124_(GROWING, false));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Box from (5,0,5) to (11,7,11), a narrow short column centred on the block, rebuilt on
        // each call.
        return Block.m_49796_(5, 0, 5, 11, 7, 11);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{COLOR, GROWING});
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);

        // A growing seed passes interaction straight to super with no state change, so it cannot
        // be recoloured or catalysed again.
        if (state.m_61143_(GROWING)) {
            return super.m_6227_(state, level, pos, player, hand, hit);
        }

        // The catalyst sets GROWING with flag 3, plays a sound, and removes one item unless the
        // player's f_35937_ ability is set. All changes happen only where f_46443_ is false, and
        // the result comes from m_19078_ on that flag.
        if (stack.m_150930_(ItemRegistry.GROWTH_CATALYST.get())) {
            if (!level.f_46443_) {
                level.m_7731_(pos, state.m_61124_(GROWING, true), 3);
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1f, 1f);

                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }

            return InteractionResult.m_19078_(level.f_46443_);
        }

        // A dye applies only when it maps to a CrystalType different from the current one. A
        // same-colour or unmapped dye is not consumed and falls through to super.
        if (stack.m_41720_() instanceof DyeItem dye) {
            CrystalType crystalType = getCrystalColorFromDye(dye.m_41089_());
            if (crystalType != null && state.m_61143_(COLOR) != crystalType) {
                if (!level.f_46443_) {
                    level.m_7731_(pos, state.m_61124_(COLOR, crystalType), 3);
                    level.m_5594_(null, pos, SoundEvents.f_144133_, SoundSource.BLOCKS, 1f, 1f);

                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                }

                return InteractionResult.m_19078_(level.f_46443_);
            }
        }

        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // Exactly one seed item of the current colour, so a recoloured seed drops as its new
        // colour.
        CrystalType type = state.m_61143_(COLOR);
        return Collections.singletonList(new ItemStack(CrystalUtils.getSeedItem(type)));
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(CrystalUtils.getSeedItem(state.m_61143_(COLOR)));
    }

    @Nullable
    private CrystalType getCrystalColorFromDye(DyeColor color) {
        return switch (color) {
            case WHITE -> CrystalType.WHITE;
            case BLUE -> CrystalType.BLUE;
            case RED -> CrystalType.RED;
            case YELLOW -> CrystalType.YELLOW;
            case GREEN -> CrystalType.GREEN;
            default -> null;
        };
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CrystalSeedTile(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is supplied only for the TileRegistry.CRYSTAL_SEED type.
        return type == TileRegistry.CRYSTAL_SEED.get() ? CrystalSeedTile::tick : null;
    }
}
