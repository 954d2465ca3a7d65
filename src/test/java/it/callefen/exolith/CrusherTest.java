/*
 * Checks the crusher machine from end to end: energy intake through its capability, crushing a
 * shard placed by hand or dropped on it, and ejecting input that has no recipe. It also covers the
 * progress rules, the sided item handler, and the crusher recipe lookup and its network round
 * trip. Slot 0 of the tile's inventory is the input and slot 1 the output. One crush takes 100
 * ticks at 2 energy per tick, which the tests confirm through tick counts and leftover energy.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.data.CrusherRecipe;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.tiles.CrusherTile;

import io.netty.buffer.Unpooled;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class CrusherTest extends GameTest {
    private final BlockPos pos = new BlockPos(5, 64, 5);

    /**
     * Places the crusher block at pos and returns the tile there, cast to CrusherTile.
     */
    private CrusherTile crusher() {
        game.setBlock(pos, "exolith:crusher");
        return (CrusherTile) game.level().m_7702_(pos);
    }

    /**
     * Reads the energy capability from the top face; orElseThrow fails the test if the tile
     * exposes none there.
     */
    private static IEnergyStorage energy(CrusherTile tile) {
        return tile.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().orElseThrow();
    }

    @Test
    void shardPutInByHandIsCrushedAfter100TicksAndTakenBack() {
        CrusherTile crusher = crusher();
        // Only 200 of the 500 offered are accepted, which is exactly one 100-tick crush at 2 per
        // tick.
        assertEquals(200, energy(crusher).receiveEnergy(500, false));
        game.give("exolith:meteorite_shard", 1);
        game.hold(2);
        game.use(pos);
        assertTrue(game.player().m_21205_().m_41619_());
        // After 99 ticks the output is still empty; the 100th tick finishes the crush and spends
        // the last of the energy.
        game.tick(99);
        assertTrue(crusher.inventory.getStackInSlot(1).m_41619_());
        game.tick(1);
        assertTrue(crusher.inventory.getStackInSlot(0).m_41619_());
        assertEquals(0, energy(crusher).getEnergyStored());
        // A click with an empty hand takes the output; the listing shows 2 dust in slot 2, and the
        // star marks the selected slot.
        game.use(pos);
        assertTrue(game.inventory().contains("2*: 2 exolith:tesseract_dust"));
        assertTrue(crusher.inventory.getStackInSlot(1).m_41619_());
    }

    @Test
    void rightClickHandsOutTheOutputFirstThenInsertsTheHeldStackOrGivesTheInputBack() {
        CrusherTile crusher = crusher();
        crusher.inventory.setStackInSlot(1, new ItemStack(ItemRegistry.TESSARACT_DUST.get(), 2));
        game.give("exolith:meteorite_shard", 5);
        game.hold(2);
        // While output is waiting, the first click hands the 2 dust out into slot 3 and leaves the
        // 5 held shards untouched.
        game.use(pos);
        assertEquals(5, game.player().m_21205_().m_41613_());
        assertTrue(game.inventory().contains("3: 2 exolith:tesseract_dust"));
        // With the output now empty, the same click puts all 5 shards in as input.
        game.use(pos);
        assertEquals(5, crusher.inventory.getStackInSlot(0).m_41613_());
        game.hold(4);
        // An empty hand takes the input back, and the inventory-wide shard total confirms all 5
        // returned.
        game.use(pos);
        assertTrue(crusher.inventory.getStackInSlot(0).m_41619_());
        assertEquals(5, game.player().m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ItemRegistry.METEORITE_SHARD.get())).mapToInt(ItemStack::m_41613_).sum());
        // with a full inventory the output stays in the crusher
        for (int i = 0; i < 36; i++) game.player().m_150109_().m_6836_(i, new ItemStack(Items.f_42413_, 64));
        crusher.inventory.setStackInSlot(1, new ItemStack(ItemRegistry.TESSARACT_DUST.get(), 2));
        game.use(pos);
        assertEquals(2, crusher.inventory.getStackInSlot(1).m_41613_());
    }

    @Test
    void droppedItemIsPulledInAndUnmatchedInputIsEjectedAfter60Ticks() {
        CrusherTile crusher = crusher();
        Level level = game.level();
        // The entity appears just above the top face at block centre; the loop waits up to 40
        // ticks for it to be pulled in.
        level.m_7967_(new ItemEntity(level, 5.5, 65.3, 5.5, new ItemStack(Items.f_42413_, 3)));
        for (int i = 0; i < 40 && crusher.inventory.getStackInSlot(0).m_41619_(); i++) game.tick(1);
        assertEquals(3, crusher.inventory.getStackInSlot(0).m_41613_());
        // These 3 items have no crusher recipe; they stay for 58 more ticks and are ejected on the
        // next one.
        game.tick(58);
        assertEquals(3, crusher.inventory.getStackInSlot(0).m_41613_());
        game.tick(1);
        assertTrue(crusher.inventory.getStackInSlot(0).m_41619_());
        List<ItemEntity> out = level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2));
        assertEquals(1, out.size());
        assertEquals(3, out.get(0).m_32055_().m_41613_());
        // One entity holds all 3 items and lies at z below 5, outside the block's north face.
        assertTrue(out.get(0).m_20189_() < 5.0);
    }

    @Test
    void progressNeedsTwoEnergyAndRoomForTheWholeResultAndResetsWhenStopped() {
        CrusherTile crusher = crusher();
        crusher.inventory.setStackInSlot(0, new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 2));
        // Without energy, 5 ticks make no progress.
        game.tick(5);
        assertEquals(0, crusher.getProgress());
        // 101 energy pays for 50 ticks at 2 each, leaving 1.
        energy(crusher).receiveEnergy(101, false);
        game.tick(50);
        assertEquals(50, crusher.getProgress());
        assertEquals(1, energy(crusher).getEnergyStored());
        // The 1 left is below the 2 a tick needs, so progress drops back to 0 rather than pausing.
        game.tick(1);
        assertEquals(0, crusher.getProgress());
        energy(crusher).receiveEnergy(199, false);
        // 199 more brings the store to 200. With 63 dust already in the output, 63 + 2 = 65
        // exceeds a stack of 64, so nothing starts and no energy is taken.
        crusher.inventory.setStackInSlot(1, new ItemStack(ItemRegistry.TESSARACT_DUST.get(), 63));
        game.tick(5);
        assertEquals(0, crusher.getProgress());
        assertEquals(200, energy(crusher).getEnergyStored());
        crusher.inventory.setStackInSlot(1, new ItemStack(ItemRegistry.TESSARACT_DUST.get(), 62));
        // With 62 the result fits exactly: 100 ticks later the output is 64, and one of the two
        // shards is left.
        game.tick(100);
        assertEquals(64, crusher.inventory.getStackInSlot(1).m_41613_());
        assertEquals(1, crusher.inventory.getStackInSlot(0).m_41613_());
    }

    @Test
    void sideHandlerOnlyInsertsInputAndExtractsOutput() {
        CrusherTile crusher = crusher();
        IItemHandler handler = crusher.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.NORTH).resolve().orElseThrow();
        ItemStack shard = new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 4);
        // Slot 1 refuses insertion and returns all 4, while slot 0 takes them.
        assertEquals(4, handler.insertItem(1, shard, false).m_41613_());
        assertTrue(handler.insertItem(0, shard, false).m_41619_());
        crusher.inventory.setStackInSlot(1, new ItemStack(ItemRegistry.TESSARACT_DUST.get(), 2));
        // Extraction works the other way: slot 0 yields nothing and its 4 shards stay, while slot
        // 1 gives up its 2 dust.
        assertTrue(handler.extractItem(0, 4, false).m_41619_());
        assertEquals(2, handler.extractItem(1, 4, false).m_41613_());
        assertEquals(4, crusher.inventory.getStackInSlot(0).m_41613_());
    }

    @Test
    void recipesMatchOnlyTheirShardAndSurviveTheNetwork() {
        Level level = game.level();
        // Each recipe is looked up with a one-slot container holding the shard.
        CrusherRecipe meteorite = level.m_7465_().m_44015_(RecipeRegistry.CRUSHER_TYPE.get(), new SimpleContainer(new ItemStack(ItemRegistry.METEORITE_SHARD.get())), level).orElseThrow();
        CrusherRecipe spectral = level.m_7465_().m_44015_(RecipeRegistry.CRUSHER_TYPE.get(), new SimpleContainer(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get())), level).orElseThrow();
        assertEquals(new ResourceLocation("exolith", "crusher_meteorite_shard"), meteorite.m_6423_());
        assertEquals(ItemRegistry.SPECTRAL_DUST.get(), spectral.m_8043_(level.m_9598_()).m_41720_());
        assertEquals(2, spectral.m_8043_(level.m_9598_()).m_41613_());
        // An item with no crusher recipe finds none.
        assertFalse(level.m_7465_().m_44015_(RecipeRegistry.CRUSHER_TYPE.get(), new SimpleContainer(new ItemStack(Items.f_42413_)), level).isPresent());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Writes the recipe to a buffer and reads it back under the same id, as when recipes
        // travel over the network. The copy must keep its ingredient and its 2-dust result.
        new CrusherRecipe.Serializer().m_6178_(buf, meteorite);
        CrusherRecipe copy = new CrusherRecipe.Serializer().m_8005_(meteorite.m_6423_(), buf);
        assertTrue(copy.m_5818_(new SimpleContainer(new ItemStack(ItemRegistry.METEORITE_SHARD.get())), level));
        assertFalse(copy.m_5818_(new SimpleContainer(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get())), level));
        assertEquals(ItemRegistry.TESSARACT_DUST.get(), copy.m_8043_(level.m_9598_()).m_41720_());
        assertEquals(2, copy.m_8043_(level.m_9598_()).m_41613_());
    }
}
