/*
 * Covers crystal mechanics. A seed is dyed, catalysed and grown into a crystal, and pedestals are
 * linked with the spectral resonator to feed an accumulator. It also checks the mortar crafting
 * recipe and the colour-pair table of ResonanceManager.calculatePair. A pedestal multiplies the
 * pair modifiers of its links into power and speed multipliers, and one conflicting pair stops its
 * production. Tests work either through clicks and ticks or by calling pedestal tiles and
 * calculatePair directly. The inventory listings show slots 0 and 1 holding the codex and an
 * orbital item, so given items start at slot 2.
 */
package it.callefen.exolith;

import static it.callefen.exolith.crystals.ResonanceManager.calculatePair;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.blocks.CrystalSeedBlock;
import it.callefen.exolith.capability.ExolithEnergyData;
import it.callefen.exolith.crystals.ResonanceManager.PairResult;
import it.callefen.exolith.crystals.ResonanceManager.ResonanceModifier;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.CrystalPedestalTile;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class CrystalTest extends GameTest {

    private BlockState state(BlockPos pos) { return game.level().m_8055_(pos); }

    /**
     * Sets a pedestal whose COLOR property already holds type and returns its tile, so no crystal
     * has to be placed by hand.
     */
    private CrystalPedestalTile pedestal(BlockPos pos, CrystalType type) {
        game.level().m_7731_(pos, BlockRegistry.CRYSTAL_PEDESTAL.get().m_49966_().m_61124_(CrystalPedestalBlock.COLOR, type), 3);
        return (CrystalPedestalTile) game.level().m_7702_(pos);
    }

    /**
     * Uses from, then to, with the held item and returns only the last chat message, which is the
     * result of the second click.
     */
    private String link(BlockPos from, BlockPos to) {
        game.use(from);
        game.use(to);
        List<String> messages = game.messages();
        return messages.get(messages.size() - 1);
    }

    /**
     * Builds a one-count stack of the item registered under id.
     */
    private static ItemStack item(String id) { return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id))); }

    /**
     * Finds the crafting recipe that matches grid in the level's recipe manager; the result is
     * empty when none matches.
     */
    private Optional<CraftingRecipe> craft(TransientCraftingContainer grid) {
        return game.level().m_7465_().m_44015_(RecipeType.f_44107_, grid, game.level());
    }

    @Test
    void seedIsDyedCatalysedAndGrowsIntoACrystalOfItsColour() {
        BlockPos pos = new BlockPos(1, 64, 0);
        game.give("exolith:crystal_seed_white", 1);
        game.give("minecraft:red_dye", 1);
        game.give("exolith:growth_catalyst", 1);
        game.hold(2);
        game.use(pos.m_7495_());
        // Placing the seed from slot 2 leaves a white seed at pos before any dye is used.
        assertEquals(CrystalType.WHITE, state(pos).m_61143_(CrystalSeedBlock.COLOR));
        game.hold(3);
        // The red dye from slot 3 recolours the seed and the catalyst from slot 4 starts growth;
        // both are used up, as the later listing holds only the two starting items.
        game.use(pos);
        game.hold(4);
        game.use(pos);
        assertEquals(CrystalType.RED, state(pos).m_61143_(CrystalSeedBlock.COLOR));
        assertTrue(state(pos).m_61143_(CrystalSeedBlock.GROWING));
        assertEquals(List.of("0: 1 exolith:exolith_codex", "1: 1 exolith:orbital_tier_0"), game.inventory());
        // Growth takes 380 ticks: the block is still a seed after 379, and one more tick turns it
        // into a crystal of the seed's red colour.
        game.tick(379);
        assertSame(BlockRegistry.CRYSTAL_SEED.get(), state(pos).m_60734_());
        game.tick(1);
        assertSame(BlockRegistry.CRYSTAL.get(), state(pos).m_60734_());
        assertEquals(CrystalType.RED, state(pos).m_61143_(CrystalEmptyBlock.COLOR));
        game.breakBlock(pos);
        // One tick lets the dropped red crystal reach the first free slot, slot 2.
        game.tick(1);
        assertEquals("2: 1 exolith:crystal_red", game.inventory().get(2));
    }

    @Test
    void pedestalsFeedTheirLinkedAccumulatorUntilAConflictBlocksThem() {
        BlockPos white = new BlockPos(2, 64, 0), yellow = new BlockPos(4, 64, 0), white2 = new BlockPos(2, 64, 2), acc = new BlockPos(4, 64, 2);
        for (BlockPos p : List.of(white, yellow, white2)) game.setBlock(p, "exolith:crystal_pedestal");
        game.setBlock(acc, "exolith:accumulator");
        // The crystals go to slots 2 to 4 and the resonator to slot 5; each hand use puts one
        // crystal on a pedestal.
        for (String c : List.of("white", "yellow", "white")) game.give("exolith:crystal_" + c, 1);
        game.give("exolith:spectral_resonator", 1);
        game.hold(2);
        game.use(white);
        game.hold(3);
        game.use(yellow);
        game.hold(4);
        game.use(white2);
        assertEquals(CrystalType.YELLOW, state(yellow).m_61143_(CrystalPedestalBlock.COLOR));
        game.hold(5);
        assertEquals("[bar] Connection established.", link(white, yellow));
        assertEquals("[bar] Pedestal linked to the accumulator.", link(white, acc));
        // white next to yellow: power 2 * 0.5 = 1 every (int) (20 / (15 * 0.5)) = 2 ticks
        game.tick(20);
        ExolithEnergyData data = ExolithEnergyData.get(game.level());
        // 20 ticks at 1 energy every 2 ticks gives 10.
        assertEquals(10, data.getEnergy(acc));
        // Linking white to white2 forms a WHITE–WHITE pair, which blocks both sides, so the next
        // 40 ticks add nothing.
        assertEquals("[bar] Connection established.", link(white, white2));
        game.tick(40);
        assertEquals(10, data.getEnergy(acc));
        assertTrue(((CrystalPedestalTile) game.level().m_7702_(white)).isResonanceBlocked());
    }

    @Test
    void resonatorLinksRefusesAndClearsPedestalsWithItsMessages() {
        BlockPos red = new BlockPos(2, 64, 0), blue = new BlockPos(4, 64, 0), green = new BlockPos(2, 64, 2), far = new BlockPos(2, 64, 20), empty = new BlockPos(4, 64, 2);
        CrystalPedestalTile redTile = pedestal(red, CrystalType.RED), blueTile = pedestal(blue, CrystalType.BLUE), greenTile = pedestal(green, CrystalType.GREEN);
        pedestal(far, CrystalType.RED);
        pedestal(empty, CrystalType.NONE);
        game.give("exolith:spectral_resonator", 1);
        game.hold(2);
        game.use(red);
        // The first click only selects the source and names it with its coordinates.
        assertEquals(List.of("[bar] Source selected: Crystal Pedestal at 2, 64, 0"), game.messages());
        game.use(blue);
        assertEquals(List.of("[bar] Connection established."), game.messages());
        // far lies 20 blocks away, past the 16-block reach.
        assertEquals("[bar] Too far: at most 16 blocks.", link(red, far));
        assertEquals("[bar] There is no crystal on the pedestal.", link(red, empty));
        assertEquals("[bar] This crystal cannot hold more links.", link(green, blue));
        // The refused link changes neither side: green keeps no links and blue keeps only red.
        assertEquals(List.of(), greenTile.getConnections());
        // Links are stored on both pedestals, so blue lists red even though red was the clicked
        // source.
        assertEquals(List.of(red), blueTile.getConnections());
        // While sneaking, a use clears links; clearing red also removes red from blue's list.
        game.player().m_20260_(true);
        game.use(red);
        assertEquals(List.of("[bar] Connections of this block cleared."), game.messages());
        assertEquals(List.of(), redTile.getConnections());
        assertEquals(List.of(), blueTile.getConnections());
    }

    @Test
    void mortarGrindsAShardIntoDustAndStaysInTheGrid() {
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        // The mortar sits in corner slot 0 and the shard in centre slot 4.
        grid.m_6836_(0, item("exolith:stone_mortar"));
        grid.m_6836_(4, item("exolith:spectral_shard"));
        CraftingRecipe recipe = craft(grid).orElseThrow();
        assertSame(ItemRegistry.SPECTRAL_DUST.get(), recipe.m_5874_(grid, game.level().m_9598_()).m_41720_());
        // What is left after crafting keeps one mortar in slot 0, while the centre is used up.
        NonNullList<ItemStack> left = recipe.m_7457_(grid);
        assertSame(ItemRegistry.STONE_MORTAR.get(), left.get(0).m_41720_());
        assertEquals(1, left.get(0).m_41613_());
        assertTrue(left.get(4).m_41619_());
    }

    @Test
    void equalColoursBoostOrBlockBothSides() {
        // Each ResonanceModifier holds a power factor, a speed factor and a conflict flag; equal
        // RED, BLUE or GREEN pairs give both sides the same boost.
        assertEquals(new PairResult(new ResonanceModifier(1.3, 1.2, false), new ResonanceModifier(1.3, 1.2, false)), calculatePair(CrystalType.RED, CrystalType.RED));
        assertEquals(new PairResult(new ResonanceModifier(1.2, 1.4, false), new ResonanceModifier(1.2, 1.4, false)), calculatePair(CrystalType.BLUE, CrystalType.BLUE));
        assertEquals(new PairResult(new ResonanceModifier(1.5, 1.1, false), new ResonanceModifier(1.5, 1.1, false)), calculatePair(CrystalType.GREEN, CrystalType.GREEN));
        // YELLOW or WHITE paired with itself blocks both sides, and BLOCKED carries the conflict
        // flag.
        assertEquals(new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED), calculatePair(CrystalType.YELLOW, CrystalType.YELLOW));
        assertEquals(new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED), calculatePair(CrystalType.WHITE, CrystalType.WHITE));
        assertTrue(calculatePair(CrystalType.WHITE, CrystalType.WHITE).modA().conflict());
    }

    @Test
    void mixedColoursGiveEachSideItsOwnModifier() {
        CrystalType[][] pairs = {
                {CrystalType.RED, CrystalType.BLUE}, {CrystalType.RED, CrystalType.WHITE}, {CrystalType.BLUE, CrystalType.GREEN}, {CrystalType.YELLOW, CrystalType.GREEN},
                {CrystalType.GREEN, CrystalType.WHITE}, {CrystalType.RED, CrystalType.YELLOW}, {CrystalType.BLUE, CrystalType.WHITE}};
        // Each row gives the first crystal's power and speed, then the second's. For RED with
        // BLUE, red gets 1.4 and 1.3 and blue gets 1.2 and 1.5.
        double[][] mods = {{1.4, 1.3, 1.2, 1.5}, {1.8, 1.2, 1.5, 1.8}, {1.1, 1.6, 1.6, 1.2}, {1.3, 1.4, 1.4, 1.3}, {1.5, 1.4, 1.3, 1.7}, {1.7, 1.5, 1.5, 1.7}, {1.3, 1.3, 1.4, 1.4}};
        for (int i = 0; i < pairs.length; i++) {
            ResonanceModifier first = new ResonanceModifier(mods[i][0], mods[i][1], false), second = new ResonanceModifier(mods[i][2], mods[i][3], false);
            assertEquals(new PairResult(first, second), calculatePair(pairs[i][0], pairs[i][1]));
            // Swapping the arguments swaps the two modifiers, so the table needs only one order
            // per pair.
            assertEquals(new PairResult(second, first), calculatePair(pairs[i][1], pairs[i][0]));
        }
    }

    @Test
    void conflictingPairsBlockNoCrystalIsNeutralAndYellowWithWhiteHalves() {
        PairResult blocked = new PairResult(ResonanceModifier.BLOCKED, ResonanceModifier.BLOCKED);
        // RED with GREEN and BLUE with YELLOW conflict in either order.
        assertEquals(blocked, calculatePair(CrystalType.RED, CrystalType.GREEN));
        assertEquals(blocked, calculatePair(CrystalType.GREEN, CrystalType.RED));
        assertEquals(blocked, calculatePair(CrystalType.BLUE, CrystalType.YELLOW));
        assertEquals(blocked, calculatePair(CrystalType.YELLOW, CrystalType.BLUE));
        PairResult neutral = new PairResult(ResonanceModifier.NEUTRAL, ResonanceModifier.NEUTRAL);
        // A missing crystal on either side gives NEUTRAL to both sides, whatever the other colour.
        assertEquals(neutral, calculatePair(CrystalType.NONE, CrystalType.YELLOW));
        assertEquals(neutral, calculatePair(CrystalType.RED, CrystalType.NONE));
        assertEquals(neutral, calculatePair(CrystalType.NONE, CrystalType.NONE));
        ResonanceModifier half = new ResonanceModifier(0.5, 0.5, false);
        // YELLOW with WHITE halves both power and speed; this is the 0.5 used in the accumulator
        // test.
        assertEquals(new PairResult(half, half), calculatePair(CrystalType.YELLOW, CrystalType.WHITE));
        assertEquals(new PairResult(half, half), calculatePair(CrystalType.WHITE, CrystalType.YELLOW));
    }

    @Test
    void pedestalLinksStopAtTheResonanceLimitAndEnergyAtTheStorageLimit() {
        CrystalPedestalTile red = pedestal(new BlockPos(2, 64, 0), CrystalType.RED), empty = pedestal(new BlockPos(4, 64, 0), CrystalType.NONE);
        BlockPos a = new BlockPos(9, 64, 0);
        // A repeated link is refused; three more distinct targets bring the total to 4, and a
        // fifth is refused.
        assertTrue(red.addConnection(a));
        assertFalse(red.addConnection(a));
        for (int i = 1; i <= 3; i++) assertTrue(red.addConnection(a.m_7918_(0, 0, i)));
        assertFalse(red.addConnection(a.m_7918_(0, 0, 4)));
        assertEquals(4, red.getConnections().size());
        // A pedestal with no crystal accepts no link.
        assertFalse(empty.addConnection(a));
        CrystalPedestalTile lone = pedestal(new BlockPos(6, 64, 0), CrystalType.RED);
        // A lone RED pedestal at 199 fills to the 200 limit within 8 ticks and then stops
        // producing.
        lone.setEnergy(199);
        game.tick(8);
        assertEquals(200.0, lone.getEnergy());
        assertFalse(lone.isProducing());
    }

    @Test
    void pedestalMultipliesItsResonancesUntilAConflictStopsIt() {
        BlockPos blue = new BlockPos(4, 64, 0), yellow = new BlockPos(6, 64, 0), green = new BlockPos(2, 64, 2);
        CrystalPedestalTile red = pedestal(new BlockPos(2, 64, 0), CrystalType.RED);
        pedestal(blue, CrystalType.BLUE);
        pedestal(yellow, CrystalType.YELLOW);
        pedestal(green, CrystalType.GREEN);
        red.addConnection(blue);
        red.addConnection(yellow);
        game.tick(1);
        // RED next to BLUE (1.4, 1.3) and YELLOW (1.7, 1.5)
        assertEquals(2.38, red.getCurrentPowerMult(), 1e-9);
        // The pair factors multiply: power is 1.4 × 1.7 = 2.38 and speed is 1.3 × 1.5 = 1.95.
        assertEquals(1.95, red.getCurrentSpeedMult(), 1e-9);
        assertTrue(red.isProducing());
        // GREEN conflicts with RED, so this third link stops production.
        red.addConnection(green);
        game.tick(1);
        // Energy is read one tick after the link and stays the same through the next 20 ticks.
        double energy = red.getEnergy();
        game.tick(20);
        assertTrue(red.isResonanceBlocked());
        assertFalse(red.isProducing());
        assertEquals(energy, red.getEnergy());
        // The power multiplier keeps its value from before the conflict.
        assertEquals(2.38, red.getCurrentPowerMult(), 1e-9);
    }

    @Test
    void seedTakesTheCatalystOnceAndIgnoresDyeWhileGrowing() {
        BlockPos pos = new BlockPos(2, 64, 0), other = new BlockPos(1, 64, 0);
        game.setBlock(pos, "exolith:crystal_seed");
        game.setBlock(other, "exolith:crystal_seed");
        game.give("minecraft:black_dye", 1);
        game.give("minecraft:white_dye", 1);
        game.give("exolith:growth_catalyst", 2);
        game.give("minecraft:green_dye", 2);
        // Uses black dye, white dye, the catalyst and green dye on pos in that order; of these,
        // only the catalyst is used up.
        for (int slot = 2; slot <= 5; slot++) {
            game.hold(slot);
            game.use(pos);
        }
        // A second catalyst use on the growing seed is refused, so slot 4 still holds 1, and its
        // star shows it selected.
        game.hold(4);
        game.use(pos);
        assertEquals(List.of("0: 1 exolith:exolith_codex", "1: 1 exolith:orbital_tier_0", "2: 1 minecraft:black_dye", "3: 1 minecraft:white_dye",
                "4*: 1 exolith:growth_catalyst", "5: 2 minecraft:green_dye"), game.inventory());
        // The seed stays white: neither dye changed it, and the green came after growth had
        // started.
        assertEquals(CrystalType.WHITE, state(pos).m_61143_(CrystalSeedBlock.COLOR));
        assertTrue(state(pos).m_61143_(CrystalSeedBlock.GROWING));
        game.hold(5);
        // The ungrown seed at other does take the green dye; breaking it returns a green seed item
        // into slot 6.
        game.use(other);
        game.breakBlock(other);
        game.tick(1);
        assertEquals("6: 1 exolith:crystal_seed_green", game.inventory().get(6));
    }
}
