/*
 * Exercises conveyor belts in a running game. It covers linking two belts by spending conveyor
 * items, carrying stacks from a container behind the first belt along the spline into a container
 * past the last, and placing or taking items by hand. It also checks the geometric rules
 * ConveyorUtils applies to a link. Belts are placed through the conveyor helper, which returns the
 * tile at the position. The tests then act through clicks, ticks and direct tile calls, and read
 * results from the player's inventory or from dropped item entities.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.blocks.ConveyorBlock;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.ConveyorTile;
import it.callefen.exolith.tiles.CrystallophoneTile;
import it.callefen.exolith.utils.ConveyorUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class ConveyorTest extends GameTest {
    /**
     * b lies 4 blocks from a along z; linking the two costs 3 conveyors, as the first test's
     * message shows.
     */
    private final BlockPos a = new BlockPos(5, 64, 5), b = new BlockPos(5, 64, 9);

    /**
     * Places a conveyor block and returns the tile at that position, cast to ConveyorTile.
     */
    private ConveyorTile conveyor(BlockPos pos) {
        game.setBlock(pos, "exolith:conveyor");
        return (ConveyorTile) game.level().m_7702_(pos);
    }

    /**
     * Adds up the matching items over the player's inventory stacks, so a kind split across slots
     * is counted as one total.
     */
    private int held(Item item) {
        return game.player().m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Adds up the matching items carried by item entities in box that pass the filter.
     */
    private int dropped(AABB box, Item item) {
        return game.level().m_45976_(ItemEntity.class, box).stream().filter(e -> e.m_6084_() && e.m_32055_().m_150930_(item)).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void linkedBeltsCarryItemsFromTheContainerBehindAlongTheSplineIntoTheContainerInFront() {
        game.setBlock(a.m_121945_(Direction.NORTH), "exolith:crystallophone");
        game.setBlock(b.m_121945_(Direction.SOUTH), "exolith:crystallophone");
        ConveyorTile start = conveyor(a);
        conveyor(b);
        ItemStackHandler source = ((CrystallophoneTile) game.level().m_7702_(a.m_121945_(Direction.NORTH))).getInventory();
        ItemStackHandler target = ((CrystallophoneTile) game.level().m_7702_(b.m_121945_(Direction.SOUTH))).getInventory();
        // The source holds 20 shards; the belt pulls at most 16 per stack, so it takes 16 and then
        // the remaining 4.
        source.setStackInSlot(3, new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), 20));
        game.give("exolith:conveyor", 5);
        // Slot 2 holds the given conveyors; it is the first slot after the two starting items.
        game.hold(2);
        // Empties the earlier messages so the next assertion sees only the two link messages.
        game.messages();
        game.use(a);
        game.use(b);
        assertEquals(List.of("[bar] Start point selected. Click another conveyor to connect.", "[bar] Connected (3 conveyors used)."), game.messages());
        // 5 given minus the 3 charged leaves 2.
        assertEquals(2, held(ItemRegistry.CONVEYOR.get()));
        assertEquals(b, start.getNextNode());
        game.tick(20);
        // After 20 ticks one stack of 16 has left the source, leaving 4.
        assertEquals(4, source.getStackInSlot(3).m_41613_());
        game.tick(40);
        assertTrue(start.getItems().stream().anyMatch(i -> i.getDistance() > 1f && i.getStack().m_41613_() == 16));
        game.tick(140);
        assertTrue(source.getStackInSlot(3).m_41619_());
        // All 20 arrive, merged into the target's first slot.
        assertEquals(20, target.getStackInSlot(0).m_41613_());
        assertEquals(ItemRegistry.SPECTRAL_SHARD.get(), target.getStackInSlot(0).m_41720_());
    }

    @Test
    void handPutsUpTo16AtTheStartTakesTheNearestBackAndTheBeltDropsAtItsEnd() {
        ConveyorTile belt = conveyor(a);
        Item shard = ItemRegistry.METEORITE_SHARD.get();
        game.give("exolith:meteorite_shard", 20);
        game.hold(2);
        game.use(a);
        game.use(a);
        // The second click with the remaining 4 adds nothing: the belt still carries one stack and
        // the hand keeps 4.
        assertEquals(4, game.player().m_21205_().m_41613_());
        assertEquals(1, belt.getItems().size());
        game.hold(3);
        // An empty-handed click takes the stack back, so all 20 shards are held again.
        game.use(a);
        assertEquals(20, held(shard));
        assertTrue(belt.getItems().isEmpty());
        game.hold(2);
        game.use(a);
        // With no container ahead, the belt carries the stack to its end within 21 ticks and drops
        // all 16 nearby.
        game.tick(21);
        assertTrue(belt.getItems().isEmpty());
        assertEquals(16, dropped(new AABB(a).m_82400_(2), shard));
        // a belt facing a positive axis drops north of itself, in front, out of its own pickup box
        BlockPos c = new BlockPos(9, 64, 5);
        conveyor(c);
        game.level().m_7731_(c, game.level().m_8055_(c).m_61124_(ConveyorBlock.FACING, Direction.SOUTH), 3);
        // The last 4 shards go onto the south-facing belt and are dropped north of it within 40
        // ticks.
        game.use(c);
        game.tick(40);
        assertTrue(((ConveyorTile) game.level().m_7702_(c)).getItems().isEmpty());
        assertEquals(4, dropped(new AABB(7, 64, 2, 12, 65, 5), shard));
    }

    @Test
    void linkNeedsTheTargetAheadAGentleSlopeAndWideBends() {
        Direction n = Direction.NORTH, w = Direction.WEST;
        // With a facing north, a valid target lies on the +z side. The same block is refused, and
        // so is a block behind (z 1). Reach ends at 33 blocks: z 38 passes, z 39 fails. A rise of
        // 2 needs a run of 6, not 4, and a sideways shift of 2 needs a run of 4, not 3.
        assertFalse(ConveyorUtils.isValidConnection(a, n, a, n));
        assertTrue(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 64, 6), Direction.EAST));
        assertTrue(ConveyorUtils.isValidConnection(a, n, b, n));
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 64, 1), n));
        assertTrue(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 64, 38), n));
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 64, 39), n));
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 66, 9), n));
        assertTrue(ConveyorUtils.isValidConnection(a, n, new BlockPos(5, 66, 11), n));
        assertTrue(ConveyorUtils.isValidConnection(a, n, new BlockPos(7, 64, 9), n));
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(7, 64, 8), n));
        // a quarter turn into a west-facing belt: corner 3.5 ahead, exit leg 3.5 long (radius 3.5 is the minimum)
        assertTrue(ConveyorUtils.isValidConnection(a, n, new BlockPos(9, 64, 9), w));
        // One block less to the side leaves the exit leg shorter than the 3.5 radius, and the same
        // corner is refused when the target faces east.
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(8, 64, 9), w));
        assertFalse(ConveyorUtils.isValidConnection(a, n, new BlockPos(9, 64, 9), Direction.EAST));
    }

    @Test
    void quarterTurnSplineIsACircularArcOfTheMinimumRadius() {
        // A quarter circle of radius 3.5 is π × 3.5 / 2 ≈ 5.50 long; the 0.01 delta allows for
        // float rounding.
        assertEquals((float) (Math.PI * 3.5 / 2), ConveyorUtils.buildSpline(a, Direction.NORTH, new BlockPos(9, 64, 9), Direction.WEST, BlockPos.f_121853_).totalLength(), 0.01f);
    }

    @Test
    void linkClicksCancelRefuseOrChargeAtLeastOneConveyor() {
        conveyor(a);
        conveyor(b);
        conveyor(new BlockPos(5, 64, 6));
        conveyor(new BlockPos(5, 64, 1));
        game.give("exolith:conveyor", 2);
        game.hold(2);
        game.messages();
        // The clicks come in pairs. Clicking a twice cancels. Clicking a, then a block behind it,
        // is refused. Clicking a, then b, needs 3 conveyors while only 2 are held. Clicking a,
        // then the adjacent belt at z 6, costs 1, the lowest charge.
        for (BlockPos p : List.of(a, a, a, new BlockPos(5, 64, 1), a, b, a, new BlockPos(5, 64, 6))) game.use(p);
        assertEquals(List.of("[bar] Start point selected. Click another conveyor to connect.", "[bar] Selection cancelled.",
                "[bar] Start point selected. Click another conveyor to connect.", "[bar] These conveyors cannot be connected.",
                "[bar] Start point selected. Click another conveyor to connect.", "[bar] Not enough conveyors: 3 needed.",
                "[bar] Start point selected. Click another conveyor to connect.", "[bar] Connected (1 conveyors used)."), game.messages());
        // Only the last link was charged, so 2 − 1 = 1 remains.
        assertEquals(1, held(ItemRegistry.CONVEYOR.get()));
    }

    @Test
    void targetTakesTwoInputsAndCutLinksRefundTheirCost() {
        BlockPos a2 = new BlockPos(3, 64, 4), a3 = new BlockPos(7, 64, 4);
        ConveyorTile t1 = conveyor(a), t2 = conveyor(a2), t3 = conveyor(a3), end = conveyor(b);
        Item item = ItemRegistry.CONVEYOR.get();
        // The third argument is the cost the link records. A target takes two inputs, so the third
        // connectTo returns false and leaves t3 unlinked.
        assertTrue(t1.connectTo(b, end, 3));
        assertTrue(t2.connectTo(b, end, 4));
        assertFalse(t3.connectTo(b, end, 5));
        assertNull(t3.getNextNode());
        game.hold(2);
        // A sneaking click on a source belt cuts its link and drops its recorded cost of 3
        // conveyors at that belt.
        game.sneak(true);
        game.use(a);
        assertNull(t1.getNextNode());
        assertEquals(3, dropped(new AABB(a), item));
        assertTrue(t3.connectTo(b, end, 5));
        // Breaking the shared target cuts every remaining input and refunds each cost at its own
        // source: 4 at a2 and 5 at a3.
        game.breakBlock(b);
        assertNull(t2.getNextNode());
        assertNull(t3.getNextNode());
        assertEquals(4, dropped(new AABB(a2), item));
        assertEquals(5, dropped(new AABB(a3), item));
    }
}
