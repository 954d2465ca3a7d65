/*
 * Drives a launch pad through the game harness inherited from GameTest, then reads the pad's
 * state, the action-bar messages and the player's inventory. The harness places blocks, gives and
 * selects hotbar items, uses or sneak-uses a position, clicks the client screen and advances
 * ticks. The tests cover installing modules, repair and the refusals a pad gives. They also check
 * the order in which checkLaunchRequirements reports unmet requirements, how it picks a mission
 * type, and the fuel-cost arithmetic. SpaceTest supplies the home planet, a pad set up with given
 * modules, the test galaxy and stack naming.
 */
package it.callefen.exolith;

import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.BROKEN;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.BUSY;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.LOOT_NOT_EMPTY;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.NOT_ENOUGH_FUEL;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.NO_ENGINE;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.NO_HULL;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.NO_TARGET;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.OUT_OF_RANGE;
import static it.callefen.exolith.tiles.LaunchPadTile.LaunchStatus.READY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.client.gui.LaunchPadScreen;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.SpaceMission;
import it.callefen.exolith.space.data.SpaceMission.MissionType;
import it.callefen.exolith.tiles.LaunchPadTile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LaunchPadTest extends GameTest {
    /**
     * Shared by every test; a launched mission records this position as its launchPadPos.
     */
    static final BlockPos POS = new BlockPos(2, 64, 0);
    static final ResourceLocation HOME = SpaceTest.HOME;

    /**
     * Slots 0 and 1 already hold the starter items, so the engine lands in slot 2 and the hull in
     * slot 3. Using the engine first is refused, while hull then engine gives the order HULL,
     * ENGINE.
     */
    @Test
    void padTakesModulesHullFirstIsRepairedOpensItsMenuAndLaunchesAMission() {
        game.setBlock(POS, "exolith:launch_pad");
        LaunchPadTile pad = (LaunchPadTile) game.level().m_7702_(POS);
        game.give("exolith:engine_chem", 1);
        game.give("exolith:hull_tier_1", 1);
        game.hold(2);
        game.use(POS);
        assertEquals(List.of("[bar] Place a hull first."), game.messages());
        game.hold(3);
        game.use(POS);
        game.hold(2);
        game.use(POS);
        assertEquals(List.of(ProbeModuleType.HULL, ProbeModuleType.ENGINE), pad.getOrder());
        // From 60, one iron ingot raises durability to 85, and the second ingot stays in slot 2.
        pad.setDurability(60);
        game.give("minecraft:iron_ingot", 2);
        game.use(POS);
        assertEquals(85, pad.getDurability());
        // Sneak-using with the now empty slot 3 takes off the engine, the later module, and
        // returns it to that slot, which the star marks as selected.
        game.sneak(true);
        game.hold(3);
        game.use(POS);
        game.sneak(false);
        assertEquals(List.of(ProbeModuleType.HULL), pad.getOrder());
        assertEquals(List.of("2: 1 minecraft:iron_ingot", "3*: 1 exolith:engine_chem"), game.inventory().subList(2, 4));
        game.give("exolith:stellar_propellant", 4);
        // The propellant went to slot 4, so slot 5 is empty and the use opens the menu instead of
        // installing a module or repairing.
        game.hold(5);
        game.use(POS);
        LaunchPadScreen screen = (LaunchPadScreen) game.screen();
        // The screen's menu holds the client level's tile at POS, not the server tile held in pad.
        assertSame(game.clientLevel().m_7702_(POS), screen.m_6262_().getTile());
        assertTrue(game.screenText().contains("Durability: 85%"));
        // The 176x166 gui sits at (125, 37) on the 427x240 screen; clicks aim at slot centres.
        game.click(125 + 8 + 4 * 18 + 8, 37 + 142 + 8, 0); // hotbar slot 4: the propellant
        // Dropping the carried stack here puts all 4 propellant into fuel slot 0.
        game.click(125 + 20 + 8, 37 + 30 + 8, 0); // fuel slot 0
        assertEquals(4, pad.getCurrentFuel());
        game.player().m_6915_();
        // Slot 3 holds the engine again, so this use reinstalls it on top of the hull; the mission
        // below carries both modules.
        game.hold(3);
        game.use(POS);
        assertTrue(pad.startLaunchSequence(HOME, 1, MissionType.STANDARD, 1000, 0, 0));
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        // The launch countdown lasts 120 ticks: after 119 no mission exists, and after 120 exactly
        // one does.
        game.tick(119);
        assertTrue(data.getMissions().isEmpty());
        game.tick(1);
        SpaceMission mission = data.getMissions().get(0);
        // The mission keeps the duration of 1000 passed to startLaunchSequence and has a one-way
        // time of 400.
        assertEquals(List.of(HOME, POS, 1000, 400, MissionType.STANDARD, SpaceMission.State.IN_FLIGHT),
                List.of(mission.planetId, mission.launchPadPos, mission.durationTicks, mission.oneWayTicks, mission.type, mission.state));
        assertEquals(List.of("1 exolith:hull_tier_1", "1 exolith:engine_chem"), SpaceTest.names(mission.probeModules));
        // Launching moves the pad's modules into the mission and leaves 3 of the 4 fuel, matching
        // the 1 passed to startLaunchSequence.
        assertTrue(pad.isWaiting() && pad.getModules().isEmpty() && pad.getCurrentFuel() == 3);
    }

    /**
     * The pad starts with a tier-1 hull; the tier-2 hull goes to slot 2 and the iron to slot 3.
     * Four uses give three messages. The second hull is refused with "Hull installed.", and iron
     * at full durability is neither taken nor reported. Once the pad is waiting, it refuses both a
     * new hull and a sneak removal.
     */
    @Test
    void padRefusesASecondModuleOfATypeAndChangesWhileBusyAndKeepsIronAtFullDurability() {
        LaunchPadTile pad = SpaceTest.pad(game, POS, ItemRegistry.HULL_TIER_1.get());
        game.give("exolith:hull_tier_2", 1);
        game.give("minecraft:iron_ingot", 1);
        game.hold(2);
        game.use(POS);
        game.hold(3);
        game.use(POS);
        pad.setWaiting(true);
        game.hold(2);
        game.use(POS);
        game.sneak(true);
        game.hold(4);
        game.use(POS);
        assertEquals(List.of("[bar] Hull installed.", "[bar] The launch pad is busy.", "[bar] Cannot remove modules during a flight."), game.messages());
        assertEquals(List.of(ProbeModuleType.HULL), pad.getOrder());
        assertEquals(List.of("2: 1 exolith:hull_tier_2", "3: 1 minecraft:iron_ingot"), game.inventory().subList(2, 4));
    }

    /**
     * Returns only the status of a check at the given target id and coordinates, passing 0 as the
     * last argument.
     */
    private static LaunchPadTile.LaunchStatus status(LaunchPadTile pad, ResourceLocation id, float x, float y) {
        return pad.checkLaunchRequirements(id, x, y, 0).status();
    }

    /**
     * Requirements are removed or broken one at a time, so each assertion shows the next status in
     * the order the check reports them: BUSY, NO_HULL, NO_ENGINE, BROKEN, LOOT_NOT_EMPTY,
     * NO_TARGET, OUT_OF_RANGE, NOT_ENOUGH_FUEL, then READY.
     */
    @Test
    void launchChecksReportTheFirstUnmetRequirementAndPickTheMissionType() {
        LaunchPadTile pad = SpaceTest.pad(game, POS);
        // Empties fuel slot 0, which is why the later home check finds fuelHas at 0.
        pad.getItems().setStackInSlot(0, ItemStack.f_41583_);
        pad.setLaunching(true);
        assertEquals(BUSY, status(pad, HOME, 0, 0));
        pad.setLaunching(false);
        assertEquals(NO_HULL, status(pad, HOME, 0, 0));
        pad.getModules().put(ProbeModuleType.HULL, new ItemStack(ItemRegistry.HULL_TIER_1.get()));
        assertEquals(NO_ENGINE, status(pad, HOME, 0, 0));
        pad.getModules().put(ProbeModuleType.ENGINE, new ItemStack(ItemRegistry.ENGINE_CHEM.get()));
        pad.setDurability(0);
        assertEquals(BROKEN, status(pad, HOME, 0, 0));
        pad.setDurability(100);
        // Any item in slot 9 blocks a launch as uncollected loot, even with the pad fully
        // repaired.
        pad.getItems().setStackInSlot(9, new ItemStack(Items.f_42416_));
        assertEquals(LOOT_NOT_EMPTY, status(pad, HOME, 0, 0));
        pad.getItems().setStackInSlot(9, ItemStack.f_41583_);
        // A null id with coordinates 0, 0 is no target. A null id with coordinates set is a point
        // in space, which the chemical engine cannot reach at x 1201.
        assertEquals(NO_TARGET, status(pad, null, 0, 0));
        assertEquals(OUT_OF_RANGE, status(pad, new ResourceLocation("exolith", "10"), 0, 0)); // system 1
        assertEquals(OUT_OF_RANGE, status(pad, null, 1201, 0));
        LaunchPadTile.LaunchCheckResult home = pad.checkLaunchRequirements(HOME, 0, 0, 0);
        // Home needs 1 fuel while none is present, and flies 1000 ticks as a STANDARD mission.
        assertEquals(List.of(NOT_ENOUGH_FUEL, 1, 0, 1000, MissionType.STANDARD), List.of(home.status(), home.fuelNeeded(), home.fuelHas(), home.flightTimeTicks(), home.missionType()));
        pad.getItems().setStackInSlot(0, new ItemStack(ItemRegistry.STELLAR_PROPELLANT.get(), 64));
        assertEquals(READY, status(pad, HOME, 0, 0));
        // A planet whose unlocked flag is false gets a SCAN mission, and a null id at x 100 gets a
        // SATELLITE mission.
        SpaceManager.getPlanetById(new ResourceLocation("exolith", "3")).unlocked = false;
        assertEquals(MissionType.SCAN, pad.checkLaunchRequirements(new ResourceLocation("exolith", "3"), 0, 0, 0).missionType());
        assertEquals(MissionType.SATELLITE, pad.checkLaunchRequirements(null, 100, 0, 0).missionType());
        // With the ion engine, planet 10 in system 1 becomes reachable, but a point at x 6001
        // still does not.
        pad.getModules().put(ProbeModuleType.ENGINE, new ItemStack(ItemRegistry.ENGINE_ION.get()));
        assertEquals(READY, status(pad, new ResourceLocation("exolith", "10"), 0, 0));
        assertEquals(OUT_OF_RANGE, status(pad, null, 6001, 0));
        // a satellite never returns, so its pad keeps no flown hull to launch again with
        assertTrue(pad.startLaunchSequence(null, 1, MissionType.SATELLITE, 1000, 100, 0));
        // After the 120-tick countdown the satellite has taken the hull, so the next check stops
        // at NO_HULL.
        game.tick(120);
        assertEquals(NO_HULL, status(pad, null, 100, 0));
    }

    /**
     * Uses the overload that takes a mission type, fixed to STANDARD here, and returns only the
     * fuel needed.
     */
    private static int fuel(LaunchPadTile pad, ResourceLocation target) {
        return pad.checkLaunchRequirements(target, 0, 0, 0, MissionType.STANDARD).fuelNeeded();
    }

    @Test
    void fuelCostsDistanceTimesMassPlusATimeTermThatEnergyModulesAndHeliumCut() {
        SpaceTest.galaxy();
        // A tier-1 hull with the ion engine counts as mass 1500 in the sums below; the solar panel
        // raises it to 1700.
        LaunchPadTile pad = SpaceTest.pad(game, POS, ItemRegistry.HULL_TIER_1.get(), ItemRegistry.ENGINE_ION.get());
        assertEquals(6, fuel(pad, SpaceTest.LIT)); // 2000 * 1500 / 850000 + 10700 / 1800 * 0.45 = 3.53 + 2.68
        pad.getModules().put(ProbeModuleType.ENERGY, new ItemStack(ItemRegistry.SOLAR_PANEL.get()));
        assertEquals(4, fuel(pad, SpaceTest.LIT)); // mass 1700 gives 4.0; no time term in sunlight
        assertEquals(5, fuel(pad, SpaceTest.DARK)); // 4.0 + 0.4 * 2.675
        // Helium-3 canisters in fuel slot 0 cut the flight time to a third and halve the rounded
        // fuel cost.
        pad.getItems().setStackInSlot(0, new ItemStack(ItemRegistry.CANISTER_HELIUM_3.get(), 8));
        LaunchPadTile.LaunchCheckResult helium = pad.checkLaunchRequirements(SpaceTest.DARK, 0, 0, 0, MissionType.STANDARD);
        assertEquals(3566, helium.flightTimeTicks()); // 10700 / 3 with the ion engine
        assertEquals(2, helium.fuelNeeded()); // round(4.0 + 0.4 * 3566 / 1800 * 0.45) = 4, halved
    }
}
