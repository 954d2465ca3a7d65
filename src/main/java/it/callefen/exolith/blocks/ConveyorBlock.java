/*
 * Conveyor belt block. It keeps a direction and two end-chute flags in block state and owns a
 * ConveyorTile per position. Players link two conveyors with a two-step selection using the
 * conveyor item. The pending start is stored under a key in the player's persistent data, and
 * ConveyorGhostRenderer.selectedStartPos mirrors it on the client. A link is charged in conveyor
 * items, by spline length through ConveyorUtils, and is made either by clicking a second conveyor
 * or by placing a new one while a start is pending. Neighbour and shape updates keep the chute
 * flags current and cut an output link whose target stops being a conveyor.
 */
package it.callefen.exolith.blocks;

import it.callefen.exolith.client.renderer.ConveyorGhostRenderer;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.ConveyorTile;
import it.callefen.exolith.utils.ConveyorUtils;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public class ConveyorBlock extends Block implements EntityBlock {
    /**
     * FACING gives the belt direction. The two chute flags record whether an item-handling block
     * sits at either end, and they are recomputed on placement, neighbour changes and shape
     * updates.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty FRONT_CHUTE = BooleanProperty.m_61465_("front_chute");
    public static final BooleanProperty BACK_CHUTE = BooleanProperty.m_61465_("back_chute");

    /**
     * Box covering the full block footprint from (0,0,0) to (16,5,16), so only 5 of 16 units tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 5, 16);
    /**
     * Persistent-data key holding the pending start conveyor as a packed long. Its presence means
     * a selection is in progress between one click and the next click or placement.
     */
    private static final String START_POS_KEY = "ConveyorStartPos";

    public ConveyorBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60953_(state -> 3).m_60978_(1.0f).m_60918_(SoundType.f_56742_).m_60955_());
        // Default state faces NORTH with both chutes off. m_5573_ replaces these values when the
        // block is placed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(FRONT_CHUTE, false).m_61124_(BACK_CHUTE, false));
    }

    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return SHAPE;
    }

    /**
     * Three modes. Holding this block's own item runs the link selection. Otherwise, on a
     * ConveyorTile, m_6144_ cuts the output link, a non-empty hand inserts the held stack, and an
     * empty hand pulls the closest item.
     */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(this.m_5456_())) {
            // Where f_46443_ is true, only the ghost preview start is toggled, so the preview
            // tracks clicks. The actual selection lives in persistent data and is handled on the
            // other side.
            if (level.f_46443_) {
                ConveyorGhostRenderer.selectedStartPos = ConveyorGhostRenderer.selectedStartPos == null ? pos : null;
                return InteractionResult.SUCCESS;
            } else {
                CompoundTag tag = player.getPersistentData();
                // First click: store the position and report start_selected.
                if (!tag.m_128441_(START_POS_KEY)) {
                    tag.m_128356_(START_POS_KEY, pos.m_121878_());
                    player.m_5661_(Component.m_237115_("message.exolith.conveyor.start_selected"), true);
                    return InteractionResult.SUCCESS;
                } else {
                    // Second click: the key is removed before any check, so every outcome,
                    // including a failed link, ends the selection.
                    BlockPos startPos = BlockPos.m_122022_(tag.m_128454_(START_POS_KEY));
                    tag.m_128473_(START_POS_KEY);
                    // Clicking the same conveyor twice cancels the selection.
                    if (startPos.equals(pos)) {
                        player.m_5661_(Component.m_237115_("message.exolith.conveyor.selection_cancelled"), true);
                        return InteractionResult.SUCCESS;
                    } else {
                        BlockState startState = level.m_8055_(startPos);
                        // The start position may have been broken or replaced since the first
                        // click.
                        if (!(startState.m_60734_() instanceof ConveyorBlock)) {
                            player.m_5661_(Component.m_237115_("message.exolith.conveyor.invalid_connection"), true);
                            return InteractionResult.SUCCESS;
                        }

                        Direction startDir = startState.m_61143_(FACING);
                        Direction targetDir = state.m_61143_(FACING);
                        if (!ConveyorUtils.isValidConnection(startPos, startDir, pos, targetDir)) {
                            player.m_5661_(Component.m_237115_("message.exolith.conveyor.invalid_connection"), true);
                            return InteractionResult.SUCCESS;
                        } else if (level.m_7702_(startPos) instanceof ConveyorTile startTile && level.m_7702_(pos) instanceof ConveyorTile endTile) {
                            // Cost is the spline's total length rounded to the nearest whole
                            // number, with a minimum of 1. For example, a length of 4.4 costs 4,
                            // 6.5 costs 7, and 0.3 rounds to 0 and is raised to 1.
                            int cost = Math.max(1, Math.round(ConveyorUtils.buildSpline(startPos, startDir, pos, targetDir, BlockPos.f_121853_).totalLength()));
                            // When m_7500_ is true, the player skips both the count check and the
                            // item removal.
                            if (!player.m_7500_() && countItems(player, this.m_5456_()) < cost) {
                                player.m_5661_(Component.m_237110_("message.exolith.conveyor.not_enough_items", new Object[]{cost}), true);
                                return InteractionResult.SUCCESS;
                            } else {
                                // Items are taken only after connectTo accepts the link, so a
                                // refusal (reported as inputs_busy) costs nothing.
                                if (startTile.connectTo(pos, endTile, cost)) {
                                    if (!player.m_7500_()) {
                                        consumeItems(player, this.m_5456_(), cost);
                                    }

                                    player.m_5661_(Component.m_237110_("message.exolith.conveyor.connected", new Object[]{cost}), true);
                                } else {
                                    player.m_5661_(Component.m_237115_("message.exolith.conveyor.inputs_busy"), true);
                                }

                                return InteractionResult.SUCCESS;
                            }
                        }
                    }
                }
            }
        }

        // Reached when the player is not holding the conveyor item. It is also reached by a valid
        // link attempt where the two positions do not both hold ConveyorTile entities.
        if (level.m_7702_(pos) instanceof ConveyorTile tile) {
            // Disconnecting also discards any pending selection: the persistent key on one side
            // and the ghost start on the other.
            if (player.m_6144_()) {
                if (level.f_46443_) {
                    ConveyorGhostRenderer.selectedStartPos = null;
                } else {
                    tile.disconnectOutput();
                    player.getPersistentData().m_128473_(START_POS_KEY);
                    player.m_5661_(Component.m_237115_("message.exolith.conveyor.disconnected"), true);
                }

                return InteractionResult.m_19078_(level.f_46443_);
            } else {
                // A non-empty hand tries to insert into the belt. If addItemFromPlayer refuses,
                // control falls through to the generic result below.
                if (!stack.m_41619_()) {
                    if (!level.f_46443_ && tile.addItemFromPlayer(stack)) {
                        return InteractionResult.SUCCESS;
                    }
                } else if (!level.f_46443_) {
                    // An empty hand pulls from takeClosestItem. A null or empty result means
                    // nothing is handed over and the generic result is returned.
                    ItemStack extracted = tile.takeClosestItem();
                    if (extracted != null && !extracted.m_41619_()) {
                        // If m_36356_ does not accept the stack, it is passed to m_36176_ instead.
                        if (!player.m_36356_(extracted)) {
                            player.m_36176_(extracted, false);
                        }

                        return InteractionResult.SUCCESS;
                    }
                }

                return InteractionResult.m_19078_(level.f_46443_);
            }
        } else {
            return InteractionResult.PASS;
        }
    }

    /**
     * Placing with a pending selection auto-bridges from the selected start to the new block. The
     * new block may first be reoriented so that the link is valid.
     */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (placer instanceof Player player) {
            if (level.f_46443_) {
                ConveyorGhostRenderer.selectedStartPos = null;
            } else {
                CompoundTag tag = player.getPersistentData();
                // With no pending start, this is a plain placement.
                if (!tag.m_128441_(START_POS_KEY)) {
                    return;
                }

                // The key is cleared before validation, so a placement that cannot bridge still
                // ends the selection.
                BlockPos startPos = BlockPos.m_122022_(tag.m_128454_(START_POS_KEY));
                tag.m_128473_(START_POS_KEY);
                BlockState startState = level.m_8055_(startPos);
                if (!(startState.m_60734_() instanceof ConveyorBlock)) {
                    return;
                }

                Direction startDir = startState.m_61143_(FACING);
                Direction targetDir = state.m_61143_(FACING);
                // The preferred direction is the reverse of the placer's m_6350_ direction, and it
                // wins if it forms a valid link. Otherwise the placed facing is kept when it is
                // valid, and if not, getBestFacing chooses one. Each change is written with flag
                // 3.
                Direction playerFlowFacing = player.m_6350_().m_122424_();
                if (ConveyorUtils.isValidConnection(startPos, startDir, pos, playerFlowFacing)) {
                    targetDir = playerFlowFacing;
                    level.m_7731_(pos, state.m_61124_(FACING, playerFlowFacing), 3);
                } else if (!ConveyorUtils.isValidConnection(startPos, startDir, pos, targetDir)) {
                    targetDir = ConveyorUtils.getBestFacing(startPos, startDir, pos);
                    level.m_7731_(pos, state.m_61124_(FACING, targetDir), 3);
                }

                // Directly adjacent pairs get no spline here. A bridge is made only for
                // non-adjacent conveyors with a valid connection and ConveyorTile entities at both
                // ends.
                if (!ConveyorUtils.isDirectAdjacent(startPos, startDir, pos) && ConveyorUtils.isValidConnection(startPos, startDir, pos, targetDir) && level.m_7702_(startPos) instanceof ConveyorTile startTile && level.m_7702_(pos) instanceof ConveyorTile endTile) {
                    // Same cost rule as the click path: the rounded spline length, with a minimum
                    // of 1.
                    int cost = Math.max(1, Math.round(ConveyorUtils.buildSpline(startPos, startDir, pos, targetDir, BlockPos.f_121853_).totalLength()));
                    if (player.m_7500_() || countItems(player, this.m_5456_()) >= cost) {
                        if (!player.m_7500_()) {
                            consumeItems(player, this.m_5456_(), cost);
                        }

                        startTile.connectTo(pos, endTile, cost);
                        player.m_5661_(Component.m_237110_("message.exolith.conveyor.connected", new Object[]{cost}), true);
                    } else {
                        player.m_5661_(Component.m_237110_("message.exolith.conveyor.bridge_not_enough_items", new Object[]{cost}), true);
                    }
                }

            }
        }
    }

    /**
     * Sums the sizes of every matching stack in the f_35974_ list of m_150109_. For example,
     * stacks of 10 and 64 give 74.
     */
    public static int countItems(Player player, Item item) {
        int count = 0;

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }

        return count;
    }

    /**
     * Removes items from matching stacks in list order, taking up to each stack's size, and stops
     * once the amount is reached. For example, stacks of 10 and 64 with amount 15 give 10 from the
     * first stack, leaving 5 to take from the second. If too few items exist, all matching items
     * are removed.
     */
    public static void consumeItems(Player player, Item item, int amount) {
        int remaining = amount;

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                int count = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(count);
                remaining -= count;
                if (remaining <= 0) {
                    break;
                }
            }
        }

    }

    /**
     * Acts only when the block type changes, not on property rewrites such as chute or facing
     * updates through m_7731_. This keeps those rewrites from emptying the belt. Tile cleanup runs
     * before the super call.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof ConveyorTile tile) {
                tile.dropAllItemsAndConveyors();
                tile.onBlockDestroyed();
            }

            super.m_6810_(state, level, pos, newState, isMoving);
        }

    }

    /**
     * Full re-check of both ends on the side where f_46443_ is false. State is written only when a
     * flag actually differs, which avoids extra block updates.
     */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean moving) {
        super.m_6861_(state, level, pos, block, neighborPos, moving);
        if (!level.f_46443_) {
            Direction facing = state.m_61143_(FACING);
            Direction opposite = facing.m_122424_();
            // FRONT_CHUTE inspects the neighbour on the side opposite FACING, queried from the
            // FACING side. BACK_CHUTE inspects the neighbour on the FACING side, queried from the
            // opposite side.
            boolean front = this.isInventory(level, pos.m_121945_(opposite), facing);
            boolean back = this.isInventory(level, pos.m_121945_(facing), opposite);
            if (state.m_61143_(FRONT_CHUTE) != front || state.m_61143_(BACK_CHUTE) != back) {
                level.m_7731_(pos, state.m_61124_(FRONT_CHUTE, front).m_61124_(BACK_CHUTE, back), 3);
            }

            // If the changed neighbour is this tile's output target and is no longer a conveyor,
            // the output link is cut.
            if (level.m_7702_(pos) instanceof ConveyorTile tile && tile.getNextNode() != null && tile.getNextNode().equals(neighborPos) && !(level.m_8055_(neighborPos).m_60734_() instanceof ConveyorBlock)) {
                tile.disconnectOutput();
            }

        }
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_();
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // The block clicked against lies one step from the new position, opposite the clicked
        // face. Placing onto a conveyor copies its direction unless m_6144_ is true.
        BlockState clickedState = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        if (clickedState.m_60734_() instanceof ConveyorBlock && !context.m_43723_().m_6144_()) {
            facing = clickedState.m_61143_(FACING);
        }

        Direction opposite = facing.m_122424_();
        boolean front = this.isInventory(level, pos.m_121945_(opposite), facing);
        boolean back = this.isInventory(level, pos.m_121945_(facing), opposite);
        return this.m_49966_().m_61124_(FACING, facing).m_61124_(FRONT_CHUTE, front).m_61124_(BACK_CHUTE, back);
    }

    /**
     * Updates only the chute flag for the end matching facingSide. Every other side goes to the
     * super implementation.
     */
    public BlockState m_7417_(BlockState state, Direction facingSide, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        Direction facing = state.m_61143_(FACING);
        Direction opposite = facing.m_122424_();
        if (facingSide == opposite) {
            return state.m_61124_(FRONT_CHUTE, this.isInventory(level, neighborPos, facing));
        } else {
            return facingSide == facing ? state.m_61124_(BACK_CHUTE, this.isInventory(level, neighborPos, opposite)) : super.m_7417_(state, facingSide, neighborState, level, currentPos, neighborPos);
        }
    }

    /**
     * Conveyors never count, so belts placed in line show no chutes between them. Otherwise the
     * block entity's item-handler capability is tried for UP, DOWN, the given side and then null,
     * and the first one present gives true. A position without a block entity gives false.
     */
    private boolean isInventory(LevelAccessor level, BlockPos pos, Direction side) {
        if (level.m_8055_(pos).m_60734_() instanceof ConveyorBlock) {
            return false;
        } else if ((Object) level.m_7702_(pos) instanceof BlockEntity be) {
            LazyOptional<IItemHandler> cap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP);
            if (cap.isPresent()) {
                return true;
            } else {
                cap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN);
                if (cap.isPresent()) {
                    return true;
                } else {
                    cap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, side);
                    if (cap.isPresent()) {
                        return true;
                    } else {
                        cap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
                        return cap.isPresent();
                    }
                }
            }
        } else {
            return false;
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, FRONT_CHUTE, BACK_CHUTE});
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation and mirroring transform only FACING. The chute flags are kept as they are.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Drops exactly one of this block whatever the state or parameters. Belt contents are dropped
     * separately through m_6810_.
     */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        return Collections.singletonList(new ItemStack(this));
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ConveyorTile(pos, state);
    }

    /**
     * ENTITYBLOCK_ANIMATED skips the static block model, leaving all drawing to the block entity's
     * renderer.
     */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is supplied only for the TileRegistry.CONVEYOR type, with no check on which
        // side the level is.
        return type == TileRegistry.CONVEYOR.get() ? ConveyorTile::tick : null;
    }
}
