/*
 * Runs a belt block entity that carries item stacks along a straight one-block section and, when
 * linked to another conveyor, along a spline to that node. Each item is a ConveyorItem holding a
 * distance along the path: 0 to 1 is the straight part, negative values are the rear chute, and
 * values above 1 are on the spline or the front chute. The static tick advances items on both
 * sides, while only the server pulls from the rear container, picks up dropped items and hands
 * items on to the next conveyor, a container or the ground. Links are kept in both directions,
 * through nextPos on the sender and the inputs list on the receiver, and they are saved to and
 * synced through NBT. Any method that changes items or links calls markUpdated so the state is
 * saved and resent.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.blocks.ConveyorBlock;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.ConveyorUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Items travel away from the FACING side: the FACING neighbour is the input, and the neighbour on
 * the opposite side is the output.
 */
public class ConveyorTile extends BlockEntity implements IAnimatedTile {

    // === CONFIGURATION ===
    public static final float BELT_SPEED = 0.05f;
    /**
     * Minimum gap, in path units, between any two items; canAcceptItemAt and the leader rule in
     * serverTick both enforce it.
     */
    public static final float ITEM_SPACING = 1.0f;
    /**
     * Upper bound on the count pulled from a container or split from a player's stack into one
     * belt item.
     */
    public static final int MAX_STACK_SIZE = 16;
    /**
     * Extra path length behind the belt, where extracted items enter at -0.35, and in front of it,
     * where it is added to the path when a container sits at the output.
     */
    public static final float CHUTE_DEPTH = 0.35f;

    // === FIELDS ===
    private final AnimationController controller;
    /**
     * Tick counter shared by both sides; serverTick reads it to run suction on every 8th tick.
     */
    public int ticks = 0;
    /**
     * Target node of the spline output; null means the belt ends straight at the block in front.
     */
    @Nullable private BlockPos nextPos = null;
    /**
     * Index this tile got in the target's inputs list when it connected; it is reset to 0 on
     * disconnect.
     */
    private int slotIndex = 0;
    /**
     * Number of conveyor items spent on the current link; it is refunded as a stack of this
     * block's item when the link is broken or the block is dropped.
     */
    private int cost = 0;

    // Multiple incoming slots support (max 2)
    private final List<BlockPos> inputs = new ArrayList<>();

    // Item list
    private final List<ConveyorItem> items = new ArrayList<>();

    // Cached spline length
    private float len = 0f;

    // =========================================================================
    // === CONSTRUCTOR
    // =========================================================================

    public ConveyorTile(BlockPos pos, BlockState state) {
        // The animation controller needs a reference to this tile, so it is built after super.
        super(TileRegistry.CONVEYOR.get(), pos, state);
        this.controller = new AnimationController(this);
    }

    // =========================================================================
    // === TICKING LOGIC
    // =========================================================================

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        // Shared ticker for the block type; other block entities are ignored.
        if (!(blockEntity instanceof ConveyorTile tile)) return;

        tile.controller.tick();
        tile.ticks++;

        // The server owns item movement and transfers, while the client only moves items forward
        // so they advance between syncs.
        if (!level.f_46443_) {
            tile.serverTick(level, pos, state);
        } else {
            tile.clientTick();
        }
        
        // Entity pushing runs on both sides, outside the server branch.
        tile.moveEntities(level, pos, state);
    }

    /**
     * Advances every item by BELT_SPEED, clamped at the path end, without spacing checks;
     * prevDistance keeps the last position before the step.
     */
    private void clientTick() {
        float max = getTotalPathLength();

        for (ConveyorItem item : items) {
            item.updatePrevDistance();
            float next = item.getDistance() + BELT_SPEED;
            item.setDistance(Math.min(next, max));
        }
    }

    /**
     * Server step: check the link, pull from the back every 8 ticks, pick up loose items, then
     * move items front to back and hand off any that reach the path end.
     */
    private void serverTick(Level level, BlockPos pos, BlockState state) {
        // Validate output connection integrity
        if (this.nextPos != null) {
            // The output link is dropped once the target block is no longer a conveyor;
            // disconnectOutput also drops spline items and refunds the cost.
            if (!(level.m_8055_(this.nextPos).m_60734_() instanceof ConveyorBlock)) {
                disconnectOutput();
            }
        }

        Direction dir = state.m_61143_(ConveyorBlock.FACING);
        Direction opp = dir.m_122424_();

        // Suction from backside container
        if (this.ticks % 8 == 0) {
            // With ticks counting up from 0, suction runs on ticks 0, 8, 16 and so on.
            extractFromBack(level, pos, dir);
        }

        pickupItems(level, pos, state);

        BlockPos frontPos = pos.m_121945_(opp);
        // A container at the output lengthens the path by CHUTE_DEPTH; with no spline that gives
        // 1.35 instead of 1.0.
        boolean hasInv = isContainer(level, frontPos);
        float total = getTotalPathLength(hasInv);

        // Sort items: Leader (highest distance) first
        for (ConveyorItem item : items) item.updatePrevDistance();
        // Sorting in descending order makes index 0 the item furthest along, so each later item
        // can be held one ITEM_SPACING behind the one before it.
        items.sort(Comparator.comparingDouble(ConveyorItem::getDistance).reversed());

        boolean dirty = false;
        List<ConveyorItem> toRemove = new ArrayList<>();

        // For follower i, max is the previous item's distance minus 1.0; a leader at 0.9 gives a
        // follower at 0.0 a max of -0.1, so the follower does not move this tick.
        for (int i = 0; i < items.size(); i++) {
            ConveyorItem item = items.get(i);
            float max = total;

            // Leader check
            if (i > 0) max = items.get(i - 1).getDistance() - ITEM_SPACING;

            // Stop if container occupied
            if (this.nextPos == null && hasInv && item.getDistance() >= 1.0f) {
                // Simulated insert: if the container would accept nothing, the item is held at
                // 1.0, the end of the straight part, rather than entering the chute.
                ItemStack rem = tryInsertItem(level, frontPos, dir, item.getStack(), true);
                if (rem.m_41613_() == item.getStack().m_41613_()) max = Math.min(max, 1.0f);
            }

            // Movement
            if (item.getDistance() < max) {
                // One step is 0.05, so crossing the 1.0 straight part takes 20 ticks.
                item.setDistance(Math.min(item.getDistance() + BELT_SPEED, max));
                dirty = true;
            }

            // Transfer Logic
            if (item.getDistance() >= total) {
                boolean transferred = false;

                // Transfer to spline
                if (this.nextPos != null && level.m_7702_(this.nextPos) instanceof ConveyorTile nextTile) {
                    // Spline items always enter the target conveyor at distance 0, and only when
                    // no item there lies within ITEM_SPACING.
                    if (nextTile.canAcceptItemAt(0f)) {
                        nextTile.addItemDirectly(item.getStack(), 0f);
                        transferred = true;
                    }
                }
                // Transfer to next straight conveyor
                else if (this.nextPos == null && level.m_7702_(frontPos) instanceof ConveyorTile frontTile) {
                    // A belt in front with the same facing receives at its start (0); any other
                    // facing means a side feed that lands at mid-belt (0.5).
                    Direction frontDir = frontTile.m_58900_().m_61143_(ConveyorBlock.FACING);
                    float targetDist = (frontDir == dir) ? 0f : 0.5f;
                    if (frontTile.canAcceptItemAt(targetDist)) {
                        frontTile.addItemDirectly(item.getStack(), targetDist);
                        transferred = true;
                    }
                }
                // Insert into inventory
                else if (hasInv) {
                    // A partial insert keeps the leftover on the belt at the path end, so it is
                    // retried on the next tick.
                    ItemStack rem = tryInsertItem(level, frontPos, dir, item.getStack(), false);
                    if (rem.m_41619_()) transferred = true;
                    else item.setStack(rem);
                }
                // Drop on ground
                else if (this.nextPos == null) {
                    // The drop point uses the front block's x and z corner and this block's height
                    // plus 0.35.
                    Containers.m_18992_(level, frontPos.m_123341_(), pos.m_123342_() + 0.35, frontPos.m_123343_(), item.getStack());
                    transferred = true;
                }

                if (transferred) {
                    toRemove.add(item);
                    dirty = true;
                }
            }
        }
        // Removal waits until the loop ends so the indices used by the leader rule stay valid
        // during the pass.
        if (!toRemove.isEmpty()) {
            items.removeAll(toRemove);
            dirty = true;
        }

        if (dirty) markUpdated();
    }

    // =========================================================================
    // === ITEM LOGIC
    // =========================================================================

    private void extractFromBack(Level level, BlockPos pos, Direction backDir) {
        // Suction logic
        if (!canAcceptItemAt(-CHUTE_DEPTH)) return;

        // The back is the FACING side, the opposite of where items leave.
        BlockPos backPos = pos.m_121945_(backDir);
        BlockEntity be = level.m_7702_(backPos);
        // Conveyors are skipped here; belt-to-belt transfer is pushed by the sending tile instead.
        if (be == null || be instanceof ConveyorTile) return;

        IItemHandler handler = null;
        // For furnaces the bottom face is tried first, then the face toward this conveyor, then
        // the side-less handler.
        if (be instanceof AbstractFurnaceBlockEntity) handler = getItemHandler(level, backPos, Direction.DOWN);
        if (handler == null) handler = getItemHandler(level, backPos, backDir.m_122424_());
        if (handler == null) handler = getItemHandler(level, backPos, null);
        if (handler == null) return;

        // Only the first slot that yields something is taken, up to MAX_STACK_SIZE, placed at
        // -CHUTE_DEPTH; at most one item enters per suction tick.
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                ItemStack extracted = handler.extractItem(i, MAX_STACK_SIZE, false);
                if (!extracted.m_41619_()) {
                    addItemDirectly(extracted, -CHUTE_DEPTH);
                    markUpdated();
                    return;
                }
            }
        }
    }

    /**
     * Maps a straight-part distance to a local offset inside the block; for FACING north (z step
     * -1), z = dist, so 0 is the north edge and 1 the south edge, and y is always 0.
     */
    public Vector3f getPositionForDistance(float dist, BlockState state) {
        Direction dir = state.m_61143_(ConveyorBlock.FACING);
        return new Vector3f(
            0.5f - (dir.m_122429_() * (dist - 0.5f)),
            0.0f,
            0.5f - (dir.m_122431_() * (dist - 0.5f))
        );
    }

    /**
     * Turns loose item entities on or near the belt into belt items, copying each stack and
     * removing the entity only if the spot passes the spacing check.
     */
    private void pickupItems(Level level, BlockPos pos, BlockState state) {
        Direction dir = state.m_61143_(ConveyorBlock.FACING);

        // 1. Straight Part (Cube)
        AABB box = new AABB(pos).m_82377_(0.05, 0.35, 0.05);
        // The block box is grown by 0.05 horizontally and 0.35 vertically, so items resting just
        // above the belt are caught.
        List<ItemEntity> list = level.m_45976_(ItemEntity.class, box);

        for (ItemEntity e : list) {
            if (!e.m_6084_() || e.m_32055_().m_41619_()) continue;

            double dx = e.m_20185_() - (pos.m_123341_() + 0.5);
            double dz = e.m_20189_() - (pos.m_123343_() + 0.5);

            // Distance along the conveyor centerline, clamped to the straight part
            float d = (float) (0.5 - dir.m_122429_() * dx - dir.m_122431_() * dz);
            // Projects the entity's offset from the block centre onto the flow axis; for FACING
            // north with dz = -0.3, d = 0.5 - 0.3 = 0.2, and results are clamped to 0..1.
            d = Math.max(0f, Math.min(1f, d));
            if (canAcceptItemAt(d)) {
                addItemDirectly(e.m_32055_().m_41777_(), d);
                e.m_146870_();
            }
        }

        // 2. Spline Part
        if (this.nextPos != null) {
            // Spline pickup checks only entities in the padded box around both nodes and keeps
            // just those close to the curve.
            AABB splineBox = getSplineBox();
            List<ItemEntity> splineList = level.m_45976_(ItemEntity.class, splineBox);
            if (!splineList.isEmpty()) {
                ConveyorUtils.SplineData spline = getSplineData(state);
                for (ItemEntity e : splineList) {
                    if (!e.m_6084_() || e.m_32055_().m_41619_()) continue;

                    // Positions are made relative to this block, since the spline points are local
                    // to this tile's position.
                    Vec3 local = e.m_20182_().m_82492_(this.f_58858_.m_123341_(), this.f_58858_.m_123342_(), this.f_58858_.m_123343_());

                    // Closest sampled spline point (horizontal distance only)
                    float bestT = 0f;
                    float minDist = Float.MAX_VALUE;
                    Vector3f bestPoint = null;
                    // Samples 33 points from t = 0 to t = 1 in steps of 1/32 and keeps the one
                    // nearest in x and z.
                    for (int i = 0; i <= 32; i++) {
                        float t = i / 32.0f;
                        Vector3f pt = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), t);
                        float distSq = (float) ((local.f_82479_ - pt.x) * (local.f_82479_ - pt.x)
                                + (local.f_82481_ - pt.z) * (local.f_82481_ - pt.z));
                        if (distSq < minDist) {
                            minDist = distSq;
                            bestT = t;
                            bestPoint = pt;
                        }
                    }

                    // The threshold is a squared distance, about 0.45 blocks horizontally from the
                    // nearest sample.
                    if (minDist <= 0.20249999f && bestPoint != null) {
                        // The vertical check is taken against the curve point raised by 0.32, with
                        // a tolerance of 0.4 either way.
                        double dy = local.f_82480_ - (bestPoint.y + 0.32);
                        if (Math.abs(dy) <= 0.4) {
                            // The spline part starts at distance 1, so t maps to 1 + t * len; with
                            // len 2.5 and t 0.5 the item enters at 2.25, and with no cached length
                            // len counts as 1.
                            float d = 1.0f + bestT * (len > 0f ? len : 1.0f);
                            if (canAcceptItemAt(d)) {
                                addItemDirectly(e.m_32055_().m_41777_(), d);
                                e.m_146870_();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Pushes non-item entities along the belt on both the straight part and the spline; item
     * entities are left to pickupItems.
     */
    private void moveEntities(Level level, BlockPos pos, BlockState state) {
        Direction dir = state.m_61143_(ConveyorBlock.FACING);
        // The push points away from FACING, the same way items travel.
        Vector3f tangent = new Vector3f(-dir.m_122429_(), 0, -dir.m_122431_());

        // Straight part: volume just above the belt surface
        AABB box = new AABB(pos.m_123341_(), pos.m_123342_() + 0.25, pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 0.65, pos.m_123343_() + 1);
        // The box covers heights 0.25 to 0.65 above the block base, just over the belt surface at
        // 0.3125.
        List<Entity> list = level.m_6249_((Entity) null, box, other -> !(other instanceof ItemEntity));
        for (Entity e : list) {
            applyBeltPhysics(e, tangent, pos.m_123342_() + 0.3125);
        }

        // Spline part
        if (this.nextPos != null) {
            AABB splineBox = getSplineBox();
            List<Entity> splineList = level.m_6249_((Entity) null, splineBox, other -> !(other instanceof ItemEntity));
            if (!splineList.isEmpty()) {
                ConveyorUtils.SplineData spline = getSplineData(state);
                for (Entity e : splineList) {
                    Vec3 local = e.m_20182_().m_82492_(this.f_58858_.m_123341_(), this.f_58858_.m_123342_(), this.f_58858_.m_123343_());

                    // Closest sampled spline point (horizontal distance only)
                    float bestT = 0f;
                    float minDist = Float.MAX_VALUE;
                    Vector3f bestPoint = null;
                    for (int i = 0; i <= 32; i++) {
                        float t = i / 32.0f;
                        Vector3f pt = ConveyorUtils.getPoint(spline.p0(), spline.p1(), spline.p2(), spline.p3(), t);
                        float distSq = (float) ((local.f_82479_ - pt.x) * (local.f_82479_ - pt.x)
                                + (local.f_82481_ - pt.z) * (local.f_82481_ - pt.z));
                        if (distSq < minDist) {
                            minDist = distSq;
                            bestT = t;
                            bestPoint = pt;
                        }
                    }

                    // Same 33-sample nearest-point search and 0.45 radius as the spline pickup,
                    // but here only the horizontal distance is checked before pushing.
                    if (minDist <= 0.20249999f && bestPoint != null) {
                        // The push follows the curve's direction at the nearest sample, normalized
                        // so spline and straight pushes have the same strength.
                        Vector3f splineDir = ConveyorUtils.getDir(spline.p0(), spline.p1(), spline.p2(), spline.p3(), bestT).normalize();
                        applyBeltPhysics(e, splineDir, this.f_58858_.m_123342_() + bestPoint.y + 0.3125);
                    }
                }
            }
        }
    }

    /**
     * Acts only on entities from 0.3 below to 0.6 above beltY; a downward-moving entity is stopped
     * and marked grounded, and lifted to beltY if it has sunk below.
     */
    private void applyBeltPhysics(Entity entity, Vector3f tangent, double beltY) {
        double dy = entity.m_20186_() - beltY;
        if (dy >= -0.3 && dy <= 0.6) {
            // Stop falling and keep the entity on the belt surface
            if (entity.m_20184_().f_82480_ < 0.0) {
                entity.m_20334_(entity.m_20184_().f_82479_, 0.0, entity.m_20184_().f_82481_);
                entity.m_6853_(true);
                entity.f_19789_ = 0f;
                if (dy < 0.0) {
                    entity.m_6034_(entity.m_20185_(), beltY, entity.m_20189_());
                }
            }
            // Horizontal push per tick is BELT_SPEED * 0.6 = 0.03 along the tangent.
            entity.m_5997_(tangent.x * BELT_SPEED * 0.6, 0.0, tangent.z * BELT_SPEED * 0.6);
        }
    }

    /**
     * The curve ends in the next conveyor's facing when that block is still a conveyor; otherwise
     * it keeps this tile's facing.
     */
    public ConveyorUtils.SplineData getSplineData(BlockState state) {
        Direction ownDir = state.m_61143_(ConveyorBlock.FACING);
        // Default
        Direction nextDir = ownDir;

        // If next node exists and is a conveyor, use its facing for flow direction
        if (this.f_58857_ != null && this.f_58857_.m_8055_(nextPos).m_60734_() instanceof ConveyorBlock) {
            nextDir = this.f_58857_.m_8055_(nextPos).m_61143_(ConveyorBlock.FACING);
        }

        // The position of this tile is passed both as the start node and as the origin, which
        // keeps the curve points local to this block.
        return ConveyorUtils.buildSpline(this.f_58858_, ownDir, this.nextPos, nextDir, this.f_58858_);
    }

    /**
     * Box that holds both nodes plus a margin of 2 blocks on every side, used for spline pickup,
     * entity pushing and rendering.
     */
    public AABB getSplineBox() {
        if (this.nextPos == null) return new AABB(this.f_58858_);
        int x1 = Math.min(this.f_58858_.m_123341_(), this.nextPos.m_123341_()) - 2;
        int y1 = Math.min(this.f_58858_.m_123342_(), this.nextPos.m_123342_()) - 2;
        int z1 = Math.min(this.f_58858_.m_123343_(), this.nextPos.m_123343_()) - 2;
        // The upper bound adds 3: the +1 that covers the full far block plus the 2-block margin.
        int x2 = Math.max(this.f_58858_.m_123341_(), this.nextPos.m_123341_()) + 3;
        int y2 = Math.max(this.f_58858_.m_123342_(), this.nextPos.m_123342_()) + 3;
        int z2 = Math.max(this.f_58858_.m_123343_(), this.nextPos.m_123343_()) + 3;
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    // =========================================================================
    // === LIFECYCLE
    // =========================================================================

    public void dropAllItemsAndConveyors() {
        // Server only, so drops and the refund happen once.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;

        // Drop Items
        dropAllItems();

        // Refund the conveyor items spent on the connection
        if (this.cost > 0) {
            // The refund is a stack of this block's own item with cost as the count; cost is then
            // set to 0 so a later disconnectOutput does not refund again.
            ItemStack stack = new ItemStack(m_58900_().m_60734_().m_5456_(), this.cost);
            Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5, stack);
            this.cost = 0; // Consume
        }
    }

    /**
     * Drops every stack at its belt position; chute and spline distances are capped at 1.0, while
     * negative chute distances pass through unchanged.
     */
    public void dropAllItems() {
        if (this.f_58857_ == null || this.items.isEmpty()) return;

        BlockState state = m_58900_();
        for (ConveyorItem item : items) {
            if (!item.getStack().m_41619_()) {
                float dist = Math.min(item.getDistance(), 1.0f);
                Vector3f vec = getPositionForDistance(dist, state);
                Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + vec.x, this.f_58858_.m_123342_() + vec.y + 0.35, this.f_58858_.m_123343_() + vec.z, item.getStack());
            }
        }
        items.clear();
        markUpdated();
    }

    /**
     * Breaks this tile's own output and then the output of every conveyor that feeds into it, so
     * no link is left pointing at a removed block.
     */
    public void onBlockDestroyed() {
        disconnectOutput();
        // The inputs list is copied because each disconnectOutput call removes its entry from this
        // list through removeIncoming.
        if (this.f_58857_ != null) {
            // Disconnect all incoming connections
            for (BlockPos pos : new ArrayList<>(this.inputs)) {
                if (this.f_58857_.m_7702_(pos) instanceof ConveyorTile tile) {
                    tile.disconnectOutput();
                }
            }
            this.inputs.clear();
        }
    }

    /**
     * Returns the part of stack that was not inserted; with simulate true the container is left
     * unchanged.
     */
    private ItemStack tryInsertItem(Level level, BlockPos targetPos, Direction side, ItemStack stack, boolean simulate) {
        BlockEntity be = level.m_7702_(targetPos);
        // Without a block entity nothing can be inserted, so the whole stack comes back.
        if (be == null) return stack;

        // Furnaces are tried through the top face first; that result is kept only if something was
        // inserted.
        if (be instanceof AbstractFurnaceBlockEntity) {
            IItemHandler handler = getItemHandler(level, targetPos, Direction.UP);
            if (handler != null) {
                ItemStack rem = ItemHandlerHelper.insertItem(handler, stack, simulate);
                if (rem.m_41613_() < stack.m_41613_()) return rem;
            }
        }

        IItemHandler handler = getItemHandler(level, targetPos, side);
        if (handler != null) {
            ItemStack rem = ItemHandlerHelper.insertItem(handler, stack, simulate);
            if (rem.m_41613_() < stack.m_41613_()) return rem;
        }

        // The last attempt, on the side-less handler, returns its result even when nothing fitted.
        IItemHandler any = getItemHandler(level, targetPos, null);
        if (any != null) return ItemHandlerHelper.insertItem(any, stack, simulate);

        return stack;
    }

    /**
     * Counts a block as a container when it has an item handler on its top face or with no side;
     * conveyors never count.
     */
    private boolean isContainer(Level level, BlockPos pos) {
        if (level.m_8055_(pos).m_60734_() instanceof ConveyorBlock) return false;
        return getItemHandler(level, pos, Direction.UP) != null || getItemHandler(level, pos, null) != null;
    }

    private IItemHandler getItemHandler(Level level, BlockPos pos, @Nullable Direction side) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return null;
        // Reads the Forge item-handler capability; an absent capability resolves to null.
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
    }

    // =========================================================================
    // === API
    // =========================================================================

    public boolean canAcceptItemAt(float dist) {
        // Rejects any spot within ITEM_SPACING of an existing item; with an item at 0.4, spot 0 is
        // refused because the gap is 0.4 and not 1.0.
        for (ConveyorItem item : items) {
            if (Math.abs(item.getDistance() - dist) < ITEM_SPACING) return false;
        }
        return true;
    }

    /**
     * Splits up to 16 items off the given stack, which shrinks the player's stack, and places them
     * at the belt start; nothing is taken when spot 0 is blocked or the stack is empty.
     */
    public boolean addItemFromPlayer(ItemStack stack) {
        if (canAcceptItemAt(0f) && !stack.m_41619_()) {
            int count = Math.min(stack.m_41613_(), MAX_STACK_SIZE);
            ItemStack split = stack.m_41620_(count);
            addItemDirectly(split, 0f);
            markUpdated();
            return true;
        }
        return false;
    }

    /**
     * Appends without a spacing check, so callers test canAcceptItemAt first where spacing
     * matters.
     */
    public void addItemDirectly(ItemStack stack, float dist) {
        items.add(new ConveyorItem(stack, dist));
        markUpdated();
    }

    /**
     * Removes and returns the item with the smallest distance, the one nearest the start, or null
     * when the belt is empty.
     */
    @Nullable
    public ItemStack takeClosestItem() {
        if (items.isEmpty()) return null;
        ConveyorItem closest = items.stream().min(Comparator.comparingDouble(ConveyorItem::getDistance)).orElse(null);
        if (closest != null) {
            items.remove(closest);
            markUpdated();
            return closest.getStack();
        }
        return null;
    }

    // =========================================================================
    // === SPLINE LOGIC
    // =========================================================================

    public float getTotalPathLength() {
        // Looks up whether a container sits at the output, so callers without that flag get the
        // same length serverTick uses.
        boolean hasInv = false;
        if (this.f_58857_ != null) {
            Direction opp = m_58900_().m_61143_(ConveyorBlock.FACING).m_122424_();
            hasInv = isContainer(this.f_58857_, this.f_58858_.m_121945_(opp));
        }
        return getTotalPathLength(hasInv);
    }

    /**
     * With a spline the length is 1 + spline length and the front chute is ignored; otherwise it
     * is 1.35 with a container at the output, or 1.0 without.
     */
    public float getTotalPathLength(boolean hasInv) {
        if (this.nextPos != null) {
            // The spline length is computed lazily and cached; every change to the link or a load
            // resets len to 0 so it is rebuilt here.
            if (len <= 0f) calcLength();
            return 1.0f + len;
        }
        if (hasInv) return 1.0f + CHUTE_DEPTH;
        return 1.0f;
    }

    /**
     * Clears the cache when there is no link or no level, which makes the next call to
     * getTotalPathLength try again.
     */
    private void calcLength() {
        if (this.nextPos == null || this.f_58857_ == null) { len = 0f; return; }
        len = getSplineData(m_58900_()).totalLength();
    }

    /**
     * Returns the live list, so a caller's changes affect the belt directly.
     */
    public List<ConveyorItem> getItems() { return items; }

    // =========================================================================
    // === INPUT / CONNECTION AUTHORITY
    // =========================================================================

    /**
     * Checks if this tile can accept a connection from 'pos'.
     * True if 'pos' is already registered, false if it already has 2 inputs.
     */
    public boolean canAcceptIncoming(BlockPos pos) {
        // Stale entries are cleaned before counting, so a feeder that was re-linked elsewhere no
        // longer takes up one of the 2 slots.
        cleanInputs(); // Safety check

        // already registered?
        if (inputs.contains(pos)) return true;

        // available slot?
        return inputs.size() < 2;
    }

    /**
     * Links this tile's output to the tile at pos, unless that tile already holds 2 other inputs;
     * amount becomes the refundable cost.
     */
    public boolean connectTo(BlockPos pos, ConveyorTile tile, int amount) {
        // Double check tile authority
        if (!tile.canAcceptIncoming(this.f_58858_)) return false;

        // Any previous output is broken first, which drops its spline items and refunds its cost
        // before the new cost is stored.
        disconnectOutput();
        this.nextPos = pos;
        this.len = 0f;
        this.cost = amount;

        // The target returns this tile's index in its inputs list, 0 or 1.
        this.slotIndex = tile.registerIncoming(this.f_58858_);

        markUpdated();
        return true;
    }

    /**
     * Adding is idempotent: a position already present is not added again, and its existing index
     * is returned.
     */
    public int registerIncoming(BlockPos pos) {
        cleanInputs();
        if (!inputs.contains(pos)) {
            inputs.add(pos);
            markUpdated();
        }
        return inputs.indexOf(pos);
    }

    /**
     * Called by a feeder that is breaking its link to this tile.
     */
    public void removeIncoming(BlockPos pos) {
        if (inputs.remove(pos)) {
            markUpdated();
        }
    }

    /**
     * Removes invalid connections (missing tiles or tiles no longer pointing here)
     */
    private void cleanInputs() {
        // Without a level the neighbours cannot be checked, so the list is kept as it is.
        if (this.f_58857_ == null) return;
        inputs.removeIf(pos -> {
            // An entry stays only while its tile is a conveyor whose nextPos equals this tile's
            // position.
            if (!(this.f_58857_.m_7702_(pos) instanceof ConveyorTile tile)) return true; // Remove invalid
            // Also remove if tile is NOT pointing to us
            return !this.f_58858_.equals(tile.getNextNode());
        });
    }

    /**
     * Unlinks the output on both ends; on the server, items beyond the straight part are dropped
     * at its end and the link cost is refunded.
     */
    public void disconnectOutput() {
        if (this.f_58857_ != null && nextPos != null) {
            // Inform target
            if (this.f_58857_.m_7702_(nextPos) instanceof ConveyorTile tile) {
                tile.removeIncoming(this.f_58858_);
            }

            // Drop items and refund ONLY on Server
            if (!this.f_58857_.f_46443_) {
                // Drop spline items
                for (ConveyorItem item : new ArrayList<>(items)) {
                    // Check if item is past the straight part (d > 1.0)
                    if (item.getDistance() > 1.0f) {
                        // Each spline item is dropped at the belt end (distance 1.0) rather than
                        // at its place on the curve.
                        Vector3f dropVec = getPositionForDistance(1.0f, m_58900_());
                        Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + dropVec.x, this.f_58858_.m_123342_() + dropVec.y + 0.35, this.f_58858_.m_123343_() + dropVec.z, item.getStack());
                        items.remove(item);
                    }
                }

                // Refund cost
                if (cost > 0) {
                    ItemStack stack = new ItemStack(m_58900_().m_60734_().m_5456_(), this.cost);
                    Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5, stack);
                    this.cost = 0;
                }
            }
        }

        // These resets run even with no link or no level, so the tile is always left with no
        // output.
        this.nextPos = null;
        this.len = 0f;
        this.slotIndex = 0;
        this.cost = 0;
        markUpdated();
    }

    @Nullable public BlockPos getNextNode() { return nextPos; }

    /**
     * Stays 0 while unlinked, and after loading it is whatever the tag held.
     */
    public int getInputSlotIndex() { return slotIndex; }

    // =========================================================================
    // === NETWORK
    // =========================================================================

    public void markUpdated() {
        // Marks the tile for saving, then sends a block update with flags 3 so clients receive the
        // new data.
        this.m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Writes everything that handleUpdateTag and the data packet read back, so save and sync share
     * one format.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The link is stored as a packed long and written only when present; load treats a missing
        // key as no link.
        if (this.nextPos != null) tag.m_128356_("NextNode", this.nextPos.m_121878_());
        tag.m_128405_("InputSlotIndex", this.slotIndex);
        tag.m_128405_("SplineCost", this.cost);

        // The inputs are written as a count plus numbered keys In_0, In_1 and so on.
        tag.m_128405_("InCount", this.inputs.size());
        for (int i = 0; i < this.inputs.size(); i++) {
            tag.m_128356_("In_" + i, this.inputs.get(i).m_121878_());
        }

        ListTag list = new ListTag();
        for (ConveyorItem item : items) list.add(item.serializeNBT());
        tag.m_128365_("Items", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) { // m_142466_ = load
        super.m_142466_(tag);
        // A missing NextNode clears any link in memory, which matters when a sync arrives after
        // the link was broken.
        if (tag.m_128441_("NextNode")) this.nextPos = BlockPos.m_122022_(tag.m_128454_("NextNode"));
        else this.nextPos = null;

        this.slotIndex = tag.m_128451_("InputSlotIndex");
        this.cost = tag.m_128451_("SplineCost");

        // Inputs and items are cleared before reading, so repeated syncs replace the state rather
        // than adding to it.
        this.inputs.clear();
        int count = tag.m_128451_("InCount");
        for (int i = 0; i < count; i++) {
            if (tag.m_128441_("In_" + i)) this.inputs.add(BlockPos.m_122022_(tag.m_128454_("In_" + i)));
        }

        items.clear();
        // The items list is read only when stored as an NBT list (type 9) of compound tags (type
        // 10).
        if (tag.m_128425_("Items", 9)) {
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) items.add(ConveyorItem.deserializeNBT(list.m_128728_(i)));
        }
        // A loaded link may differ from the cached one, so the spline length is recomputed on next
        // use.
        this.len = 0f;
    }

    /**
     * The update tag and the data packet both carry the full saved state, so a client load
     * rebuilds items and links completely.
     */
    @Override public CompoundTag m_5995_() { var tag = super.m_5995_(); this.m_183515_(tag); return tag; }
    @Override public void handleUpdateTag(CompoundTag tag) { this.m_142466_(tag); }
    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) { if (pkt.m_131708_() != null) this.m_142466_(pkt.m_131708_()); }

    // =========================================================================
    // === ANIMATION & CLASS
    // =========================================================================

    @Override public AnimationController getController() { return controller; }
    @Override public BlockEntity getAnimatedTile() { return this; }

    /**
     * One stack on the belt, with its distance along the path and the distance it had before the
     * last step.
     */
    public static class ConveyorItem {
        private ItemStack stack;
        private float distance;
        /**
         * Not saved; a loaded item starts with prevDistance equal to distance.
         */
        private float prevDistance;

        public ConveyorItem(ItemStack stack, float distance) {
            this.stack = stack; this.distance = distance; this.prevDistance = distance;
        }
        public ItemStack getStack() { return stack; }
        public void setStack(ItemStack stack) { this.stack = stack; }
        public float getDistance() { return distance; }
        public void setDistance(float distance) { this.distance = distance; }
        public float getPrevDistance() { return prevDistance; }
        /**
         * Called before each step, so prevDistance and distance differ by at most one BELT_SPEED
         * step.
         */
        public void updatePrevDistance() { this.prevDistance = this.distance; }

        /**
         * Saves the stack and the distance only.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
            tag.m_128350_("Dist", distance);
            return tag;
        }
        /**
         * Rebuilds the item from the Item and Dist keys, which serializeNBT writes.
         */
        public static ConveyorItem deserializeNBT(CompoundTag tag) {
            return new ConveyorItem(ItemStack.m_41712_(tag.m_128469_("Item")), tag.m_128457_("Dist"));
        }
    }

    /**
     * With a link, the render bounds grow to the spline box so the curve still renders when this
     * block is off screen.
     */
    @Override
    public AABB getRenderBoundingBox() {
        if (this.nextPos != null) {
            return getSplineBox();
        }
        return new AABB(this.f_58858_);
    }
}
