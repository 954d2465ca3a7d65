/*
 * Exercises the space system inside a running integrated game supplied by GameTest. The cases
 * cover the telescope screen and launch packet, flight, arrival and return, config reload and
 * merge, route timing, persistence, satellite and crash-site bookkeeping, seed checks, client sync
 * and dust collection. The static helpers build loaded launch pads, a fixed two-system star map
 * and ready-made missions, and names turns stacks into "count id" strings so whole lists can be
 * compared in order. Tests that rewrite systems.json delete it and regenerate in a finally block,
 * so the next test sees a fresh default file and star map.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.client.gui.AstroScreen;
import it.callefen.exolith.config.SpaceConfig;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.events.CommonEvents;
import it.callefen.exolith.items.ProbeModuleItem;
import it.callefen.exolith.networking.packets.CollectEtherDustPacket;
import it.callefen.exolith.networking.packets.LaunchProbePacket;
import it.callefen.exolith.networking.packets.SyncMissionsPacket.MissionData;
import it.callefen.exolith.networking.packets.SyncUnlockedPlanetsPacket;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.CrashedSite;
import it.callefen.exolith.space.data.SpaceAnomaly;
import it.callefen.exolith.space.data.SpaceAsteroidStrike;
import it.callefen.exolith.space.data.SpaceMission;
import it.callefen.exolith.space.data.SpaceMission.MissionType;
import it.callefen.exolith.space.data.SpaceMission.State;
import it.callefen.exolith.tiles.LaunchPadTile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class SpaceTest extends GameTest {
    /**
     * HOME and HOT are ids from the generated star map, not from galaxy(); a probe with only a
     * hull and a chemical engine fails at HOT, as the mission test checks.
     */
    static final ResourceLocation HOME = new ResourceLocation("exolith", "0"), HOT = new ResourceLocation("exolith", "1");
    /**
     * LIT and DARK match the planet ids that galaxy() builds, so they only resolve after galaxy()
     * has replaced the star map.
     */
    static final ResourceLocation LIT = new ResourceLocation("exolith", "lit"), DARK = new ResourceLocation("exolith", "dark");

    // A pad with the given modules installed and 8 propellant in its fuel slot.
    static LaunchPadTile pad(IntegratedServer game, BlockPos pos, Item... modules) {
        game.setBlock(pos, "exolith:launch_pad");
        // The block placed just above must expose a LaunchPadTile, or this cast throws.
        LaunchPadTile pad = (LaunchPadTile) game.level().m_7702_(pos);
        for (Item m : modules) {
            // Each argument must be a ProbeModuleItem; any other item throws ClassCastException
            // here.
            ProbeModuleType type = ((ProbeModuleItem) m).getModuleType();
            // Modules are keyed by type, so a second module of the same type replaces the first
            // stack while its type is appended to the order list again.
            pad.getModules().put(type, new ItemStack(m));
            pad.getOrder().add(type);
        }
        // Slot 0 is the fuel slot; one launch takes one unit, which is why the first test expects
        // 7 afterwards.
        pad.getItems().setStackInSlot(0, new ItemStack(ItemRegistry.STELLAR_PROPELLANT.get(), 8));
        return pad;
    }

    // Star map: home planet at the centre of system 0 at (0,0); "lit" (loot) and "dark" (NO_SUNLIGHT) at the centre of
    // system 1 at (1200,1600), 2000 away. Every orbit radius is 0, so positions do not move.
    static void galaxy() {
        // Builds the map from plain config objects, so no config file is read or written by the
        // tests that use it.
        SpaceConfig.SystemData home = new SpaceConfig.SystemData(), away = new SpaceConfig.SystemData();
        home.planets.add(planet("home"));
        SpaceConfig.PlanetData lit = planet("lit"), dark = planet("dark", "NO_SUNLIGHT");
        // The last two numbers act as bounds on the loot count; the arrival test expects exactly 6
        // shards with a drill, so both bounds are 6 here.
        lit.loot.add(new SpaceConfig.LootData("exolith:spectral_shard", "SURFACE", 6, 6));
        lit.loot.add(new SpaceConfig.LootData("minecraft:coal", "DRILL", 2, 2));
        away.id = 1;
        away.x = 1200;
        away.y = 1600;
        away.planets.addAll(List.of(lit, dark));
        // Clearing first makes SYSTEMS hold only these two systems, which replaces the star map
        // generated from the config.
        SpaceManager.SYSTEMS.clear();
        SpaceManager.SYSTEMS.add(new SpaceManager.StarSystem(home, 0));
        SpaceManager.SYSTEMS.add(new SpaceManager.StarSystem(away, 1));
    }

    static SpaceConfig.PlanetData planet(String id, String... threats) {
        SpaceConfig.PlanetData p = new SpaceConfig.PlanetData();
        p.id = id;
        // With no threats given the list is empty, so "home" and "lit" carry no hazard.
        p.threats = List.of(threats);
        return p;
    }

    static List<String> names(List<ItemStack> stacks) {
        // Each stack renders as "count registry-id", for example "2 minecraft:coal", so assertions
        // check item, count and order together.
        return stacks.stream().map(s -> s.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_())).toList();
    }

    static SpaceMission mission(ResourceLocation planet, MissionType type, State state, float x, float y, Item... modules) {
        // Every mission made here shares the same pad, ticks and flags; only planet, type, state
        // and the x,y map position differ, and that position decides which wrecks a recovery
        // reaches.
        SpaceMission m = new SpaceMission(UUID.randomUUID(), planet, BlockPos.f_121853_, 0, 400, 100, type, true, false, x, y, state);
        for (Item i : modules) m.probeModules.add(new ItemStack(i));
        return m;
    }

    @Test
    void telescopeShowsTheStarMapAndAProbePacketLaunchesFromANearbyPad() {
        BlockPos telescope = new BlockPos(-2, 64, 0), at = new BlockPos(2, 64, 0);
        game.setBlock(telescope, "exolith:telescope");
        LaunchPadTile pad = pad(game, at, ItemRegistry.HULL_TIER_1.get(), ItemRegistry.ENGINE_CHEM.get());
        // Using the telescope opens its screen, which reports the one pad placed four blocks away.
        game.use(telescope);
        assertInstanceOf(AstroScreen.class, game.screen());
        assertTrue(game.screenText().contains("Launch pad 1 / 1"));
        game.click(213, 120, 0); // the map centre: system 0's star
        assertTrue(game.screenText().contains("Astral"));
        // The packet names the telescope, the pad and the home planet; the server starts the
        // launch at once, so the pad state can be checked right away.
        Networking.sendToServer(new LaunchProbePacket(telescope, at, HOME, 0, 0, MissionType.STANDARD));
        assertTrue(pad.isLaunching());
        // 8 propellant minus one launch gives 7.
        assertEquals(7, pad.getCurrentFuel());
    }

    @Test
    void missionsReturnWithLootToThePadOrCrashOnAHazard() {
        Item hull = ItemRegistry.HULL_TIER_1.get(), engine = ItemRegistry.ENGINE_CHEM.get();
        LaunchPadTile home = pad(game, new BlockPos(2, 64, 0), hull, engine), hot = pad(game, new BlockPos(-2, 64, 0), hull, engine);
        // Both pads launch standard missions with the same arguments; only the target planet
        // differs, which isolates the hazard as the cause of the crash.
        home.startLaunchSequence(HOME, 1, MissionType.STANDARD, 1000, 0, 0);
        hot.startLaunchSequence(HOT, 1, MissionType.STANDARD, 1000, 0, 0);
        game.tick(120 + 450); // launch, then arrival 400 ticks in
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        // The crash site at HOT holds the failed probe's modules as salvage, in the order they
        // were installed.
        assertEquals(List.of("1 exolith:hull_tier_1", "1 exolith:engine_chem"), names(data.getCrashSite(HOT).salvageableLoot));
        assertEquals(State.FAILED, data.getMissions().stream().filter(m -> HOT.equals(m.planetId)).findFirst().orElseThrow().state);
        // After a crash the pad keeps neither its installed modules nor a saved copy for the
        // return.
        assertTrue(hot.getModules().isEmpty() && hot.getSavedModules().isEmpty());
        game.tick(600); // back 1000 ticks after launch, landing
        ItemStack iron = home.getItems().getStackInSlot(1), copper = home.getItems().getStackInSlot(2);
        // Loot counts are random, so only the item in slots 1 and 2 and an upper bound of 2 each
        // are checked.
        assertTrue(iron.m_150930_(Items.f_151050_) && iron.m_41613_() <= 2 && copper.m_150930_(Items.f_151051_) && copper.m_41613_() <= 2);
        // A pad that has flown one full round trip reports durability 85.
        assertEquals(85, home.getDurability());
        assertTrue(home.isLanding());
        // Landing takes 120 ticks, the same as the launch allowance in the first tick call.
        game.tick(120);
        assertFalse(home.isLanding());
        // Landing reinstalls the modules in their original order, hull then engine.
        assertEquals(List.of(ProbeModuleType.HULL, ProbeModuleType.ENGINE), home.getOrder());
        // A completed round trip is removed from the saved mission list.
        assertTrue(data.getMissions().stream().noneMatch(m -> HOME.equals(m.planetId)));
    }

    @Test
    void reloadCommandRebuildsTheStarMapFromTheConfigForOperators() throws IOException {
        List<String> denied = new ArrayList<>();
        // Permission level 1 is below operator, so the reload is refused; the source's output is
        // collected in denied to prove the success message never appears.
        game.commands().m_230957_(new CommandSourceStack(game.level(), 1, c -> denied.add(c.getString())), "/exolith reload");
        assertFalse(denied.contains("§a[Exolith] Config reloaded"));
        Path file = FMLPaths.CONFIGDIR.get().resolve("exolith/systems.json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Copies the second system and gives it id 9, so the reload must pick up a system that
        // only the edited file contains.
        JsonObject added = json.getAsJsonArray("systems").get(1).getAsJsonObject().deepCopy();
        added.addProperty("id", 9);
        json.getAsJsonArray("systems").add(added);
        Files.writeString(file, json.toString());
        try {
            assertEquals("§a[Exolith] Config reloaded", game.command("/exolith reload"));
            // The default file holds 6 systems, so the appended one lands at index 6.
            assertEquals(9, SpaceManager.SYSTEMS.get(6).id);
            // The space seed is the world seed XORed with a fixed constant, and a reload keeps it.
            assertEquals(game.level().m_7328_() ^ 0xEEFF00FFL, SpaceManager.currentSeed);
        } finally {
            // Deleting the edited file and regenerating writes fresh defaults again, so later
            // tests do not see the extra system.
            Files.delete(file);
            SpaceManager.generate(SpaceManager.currentSeed);
        }
    }

    @Test
    void configIsWrittenWithDefaultsAndKeepsAUserEditWhileMergingMissingDefaults() throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("exolith/systems.json");
        // Removing the file makes generate write a complete default file from scratch.
        Files.delete(file);
        SpaceManager.generate(SpaceManager.currentSeed);
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(6, json.getAsJsonArray("systems").size());
        JsonArray planets = json.getAsJsonArray("systems").get(0).getAsJsonObject().getAsJsonArray("planets");
        // The user edit changes the home planet's orbit; the removed fourth planet stands for a
        // default that is missing from the file.
        planets.get(0).getAsJsonObject().addProperty("orbitRadiusX", 400.0);
        planets.remove(3);
        Files.writeString(file, json.toString());
        try {
            SpaceManager.generate(SpaceManager.currentSeed);
            // The edit is kept rather than overwritten by defaults, while the removed planet "3"
            // is restored.
            assertEquals(400f, SpaceManager.getHomePlanet().orbitRadiusX);
            assertNotNull(SpaceManager.getPlanetById(new ResourceLocation("exolith", "3")));
            // The merge is also written back to disk, with planet "3" put back at its original
            // index 3.
            JsonArray merged = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("systems").get(0).getAsJsonObject().getAsJsonArray("planets");
            assertEquals(400f, merged.get(0).getAsJsonObject().get("orbitRadiusX").getAsFloat());
            assertEquals("3", merged.get(3).getAsJsonObject().get("id").getAsString());
        } finally {
            Files.delete(file);
            SpaceManager.generate(SpaceManager.currentSeed);
        }
    }

    @Test
    void routeTimesCountOneWayForSatellitesAndNeverDropBelowTheMinimum() {
        galaxy();
        // A null target with explicit coordinates routes to a point in space; satellites never
        // come back, so their total equals the one-way time.
        SpaceManager.DynamicRouteInfo satellite = SpaceManager.calculateDynamicRoute(null, 100f, 0f, 0, MissionType.SATELLITE);
        assertEquals(480, satellite.oneWayFlightTicks()); // 100 * 1.8 + 300
        assertEquals(480, satellite.totalMissionTicks());
        // Standard missions fit total = 2 × one-way + 300: 2 × 480 + 300 = 1260.
        assertEquals(1260, SpaceManager.calculateDynamicRoute(null, 100f, 0f, 0, MissionType.STANDARD).totalMissionTicks());
        SpaceManager.DynamicRouteInfo shortHop = SpaceManager.calculateDynamicRoute(null, 20f, 0f, 0, MissionType.STANDARD);
        // 20 × 1.8 + 300 = 336 is raised to a floor of 350 one-way, and 2 × 350 + 300 gives the
        // total of 1000.
        assertEquals(350, shortHop.oneWayFlightTicks());
        assertEquals(1000, shortHop.totalMissionTicks());
        // LIT is 2000 away in another system, so the interstellar terms apply; 2 × 5200 + 300 =
        // 10700.
        SpaceManager.DynamicRouteInfo inter = SpaceManager.calculateDynamicRoute(LIT, null, null, 0, MissionType.SCAN);
        assertEquals(5200, inter.oneWayFlightTicks()); // 2000 * 1.2 + 2000 * 0.8 + 1200
        assertEquals(10700, inter.totalMissionTicks());
        // The straight path from (0,0) to (100,0) is 100 long; the last three arguments make the
        // route bend, which lengthens it to 135.
        SpaceManager.RouteData detour = SpaceManager.calculateRoute(0, 0, 100, 0, 50, 30, 25);
        assertEquals(135f, detour.distance());
        assertEquals(-237.5f, detour.controlY()); // pushed 87.5 - 30 + 180 away from the sun
    }

    @Test
    void arrivalsScanSettleSatellitesGatherLootAndRecoverWreckage() {
        galaxy();
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        ResourceLocation home = new ResourceLocation("exolith", "home");
        // The scan targets DARK, which is not yet unlocked; the satellite sits at -3000, far from
        // every wreck.
        SpaceMission scan = mission(DARK, MissionType.SCAN, State.IN_FLIGHT, 0, 0), sat = mission(null, MissionType.SATELLITE, State.IN_FLIGHT, -3000, 0);
        // Both probes land on LIT; only the one carrying a drill gets the DRILL coal and the full
        // 6 shards, while the bare one gets 2 shards.
        SpaceMission drill = mission(LIT, MissionType.STANDARD, State.IN_FLIGHT, 0, 0, ItemRegistry.MODULE_DRILL.get()), bare = mission(LIT, MissionType.STANDARD, State.IN_FLIGHT, 0, 0);
        // The recovery sits at (1000,0); the wrecks at 900 and 1100, the home crash site and the
        // anomaly at (1000,150) are all collected by it.
        SpaceMission recovery = mission(home, MissionType.RECOVERY, State.IN_FLIGHT, 1000, 0);
        SpaceMission failedHere = mission(home, MissionType.STANDARD, State.FAILED, 1000, 0, ItemRegistry.HULL_TIER_2.get());
        SpaceMission failedNear = mission(null, MissionType.STANDARD, State.FAILED, 1100, 0, ItemRegistry.SHIELD_HEAT.get());
        SpaceMission deadSat = mission(null, MissionType.SATELLITE, State.PERMANENT_ORBIT, 900, 0, ItemRegistry.SOLAR_PANEL.get());
        // This wreck lies 4000 from the recovery, beyond its reach, so it stays in the mission
        // list.
        SpaceMission failedFar = mission(null, MissionType.STANDARD, State.FAILED, 5000, 0, ItemRegistry.SHIELD_RAD.get());
        failedNear.carriedLoot.add(new ItemStack(Items.f_42415_, 2));
        deadSat.isDead = true;
        // A dead satellite's dust count is paid out to the recovery as 4 spectral dust.
        deadSat.aetherDustCount = 4;
        List.of(scan, sat, drill, bare, failedHere, failedNear, deadSat, failedFar, recovery).forEach(data.getMissions()::add);
        data.addOrUpdateCrashSite(new CrashedSite(home, 0, new ArrayList<>(List.of(new ItemStack(ItemRegistry.ENGINE_CHEM.get())))));
        data.getAnomalies().add(new SpaceAnomaly(UUID.randomUUID(), 1000, 150, 0, 100000, "anomaly.ancient_probe", List.of(new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 7))));
        game.tick(150);
        assertTrue(data.getUnlockedPlanets().contains(DARK) && SpaceManager.getPlanetById(DARK).unlocked);
        // Unlocking also reaches the client-side set through its sync packet.
        assertTrue(SyncUnlockedPlanetsPacket.CLIENT_UNLOCKED.contains(DARK));
        assertEquals(State.PERMANENT_ORBIT, sat.state);
        assertEquals(List.of("6 exolith:spectral_shard", "2 minecraft:coal"), names(drill.carriedLoot));
        assertEquals(List.of("2 exolith:spectral_shard"), names(bare.carriedLoot));
        assertEquals(List.of("1 exolith:engine_chem", "1 exolith:shield_heat", "2 minecraft:diamond", "1 exolith:solar_panel",
                "4 exolith:spectral_dust", "7 exolith:meteorite_shard"), names(recovery.carriedLoot));
        assertNull(data.getCrashSite(home));
        assertTrue(data.getAnomalies().isEmpty());
        // Consumed wrecks and the dead satellite are removed; the surviving missions keep their
        // insertion order.
        assertEquals(List.of(scan, sat, drill, bare, failedFar, recovery), data.getMissions());
    }

    @Test
    void spaceDataSurvivesSaveAndLoad() {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        SpaceMission m = new SpaceMission(UUID.randomUUID(), HOT, new BlockPos(1, 2, 3), 100, 3000, 1400, MissionType.SATELLITE, true, false, 12.5f, -4f, State.PERMANENT_ORBIT);
        m.isDead = true;
        m.deathTick = 9999;
        m.aetherDustCount = 7;
        m.lastDustCollectTick = 777;
        m.carriedLoot.add(new ItemStack(Items.f_42415_, 3));
        m.probeModules.add(new ItemStack(ItemRegistry.HULL_TIER_1.get()));
        data.addMission(m);
        data.addOrUpdateCrashSite(new CrashedSite(HOT, 50, new ArrayList<>(List.of(new ItemStack(ItemRegistry.ENGINE_CHEM.get())))));
        data.unlockPlanet(HOT);
        data.getAnomalies().add(new SpaceAnomaly(UUID.randomUUID(), 5, 6, 7, 8, "anomaly.derelict_cache", List.of(new ItemStack(Items.f_42413_))));
        data.getAsteroids().add(new SpaceAsteroidStrike(UUID.randomUUID(), m.missionId, 1, 2, 3, 4, 5, 1200, 2600, 9, 0xFF00FF, 0.5f, true));
        // Reloading the level's data storage throws away the cached instance, so the next get
        // reads the data back from its saved tag.
        game.level().m_8895_().reload();
        ExolithSpaceSavedData loaded = ExolithSpaceSavedData.get(game.level());
        assertNotSame(data, loaded);
        // Comparing the full saved tags covers every field at once; the checks below name a few
        // fields so a failure is easier to read.
        assertEquals(data.m_7176_(new CompoundTag()), loaded.m_7176_(new CompoundTag()));
        SpaceMission back = loaded.getMissions().get(0);
        assertEquals(List.of(m.missionId, 9999L, 777L, 7, true), List.of(back.missionId, back.deathTick, back.lastDustCollectTick, back.aetherDustCount, back.isDead));
        assertEquals(List.of("3 minecraft:diamond", "1 exolith:hull_tier_1"), names(List.of(back.carriedLoot.get(0), back.probeModules.get(0))));
        assertEquals(List.of("1 exolith:engine_chem"), names(loaded.getCrashSite(HOT).salvageableLoot));
        assertEquals(List.of(HOT), loaded.getUnlockedPlanets());
        assertEquals(List.of("1 minecraft:coal"), names(loaded.getAnomalies().get(0).lootTable));
        assertTrue(loaded.getAsteroids().get(0).hitTarget);
    }

    @Test
    void satellitesReplaceOrbitsOnTheirPlanetAndCrashSitesMergePerPlanetAndExpire() {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        SpaceMission orbitHere = mission(HOME, MissionType.SATELLITE, State.PERMANENT_ORBIT, 0, 0), orbitThere = mission(HOT, MissionType.SATELLITE, State.PERMANENT_ORBIT, 0, 0);
        SpaceMission failedHere = mission(HOME, MissionType.STANDARD, State.FAILED, 0, 0), satellite = mission(HOME, MissionType.SATELLITE, State.IN_FLIGHT, 0, 0);
        List.of(orbitHere, orbitThere, failedHere, satellite).forEach(data::addMission);
        // Adding a new satellite for HOME removes the permanent orbit already at HOME; the orbit
        // at HOT and the failed mission stay.
        assertEquals(List.of(orbitThere, failedHere, satellite), data.getMissions());
        data.addOrUpdateCrashSite(new CrashedSite(HOME, 100, new ArrayList<>(List.of(new ItemStack(Items.f_42415_)))));
        data.addOrUpdateCrashSite(new CrashedSite(HOME, 200, new ArrayList<>(List.of(new ItemStack(Items.f_42413_)))));
        // Sites without a planet are never merged, so the two null sites plus the merged HOME site
        // make three.
        data.addOrUpdateCrashSite(new CrashedSite(null, 300, null));
        data.addOrUpdateCrashSite(new CrashedSite(null, 400, null));
        assertEquals(3, data.getCrashedSites().size());
        // Merging appends the new loot after the old.
        assertEquals(List.of("1 minecraft:diamond", "1 minecraft:coal"), names(data.getCrashSite(HOME).salvageableLoot));
        // 5184000 ticks is 72 hours at 20 ticks per second; one tick before the oldest site
        // reaches that age, nothing is removed.
        data.cleanExpiredCrashSites(100 + 5184000 - 1);
        assertEquals(3, data.getCrashedSites().size());
        // At this tick the sites created at 300 and before are at least 5184000 ticks old and
        // expire, leaving only the one from tick 400.
        data.cleanExpiredCrashSites(300 + 5184000);
        assertEquals(List.of(400L), data.getCrashedSites().stream().map(s -> s.createdTick).toList());
    }

    @Test
    void savedDataKeepsTheStarMapOfLoginAndRegeneratesAWrongSeedToTheSameValue() {
        long spaceSeed = game.level().m_7328_() ^ 0xEEFF00FFL;
        assertEquals(spaceSeed, SpaceManager.currentSeed);
        SpaceManager.Planet home = SpaceManager.getHomePlanet();
        // When the stored seed matches the current one, get leaves the star map alone, so the same
        // home planet object survives.
        ExolithSpaceSavedData.get(game.level());
        assertSame(home, SpaceManager.getHomePlanet());
        // Generating from the raw world seed gives the wrong space seed; the next get detects this
        // and regenerates with the XORed seed.
        SpaceManager.generate(game.level().m_7328_());
        ExolithSpaceSavedData.get(game.level());
        assertEquals(spaceSeed, SpaceManager.currentSeed);
    }

    @Test
    void missionListReachesTheClientThroughItsPacket() {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        SpaceMission flying = new SpaceMission(UUID.randomUUID(), HOT, new BlockPos(1, 2, 3), 10, 2000, 500, MissionType.STANDARD, true, false, 5.5f, -7.25f, State.IN_FLIGHT);
        SpaceMission orbiting = new SpaceMission(UUID.randomUUID(), null, new BlockPos(-4, 70, 9), 20, 800, 800, MissionType.SATELLITE, false, true, 100f, 200f, State.PERMANENT_ORBIT);
        orbiting.isDead = true;
        orbiting.aetherDustCount = 3;
        List.of(flying, orbiting, mission(HOME, MissionType.STANDARD, State.COMPLETED, 0, 0)).forEach(data.getMissions()::add);
        CommonEvents.syncMissionsToPlayer(game.player());
        // The completed mission is left out; a null planet is passed through unchanged, and the
        // dead flag and dust count travel with each entry.
        assertEquals(List.of(new MissionData(flying.missionId, HOT, new BlockPos(1, 2, 3), 10, 2000, true, false, false, 0, "STANDARD", "IN_FLIGHT", 5.5f, -7.25f),
                new MissionData(orbiting.missionId, null, new BlockPos(-4, 70, 9), 20, 800, false, true, true, 3, "SATELLITE", "PERMANENT_ORBIT", 100f, 200f)), AstroScreen.activeMissions);
    }

    @Test
    void collectingEtherDustGivesALiveSatellitesDustOnce() {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(game.level());
        SpaceMission live = mission(null, MissionType.SATELLITE, State.PERMANENT_ORBIT, 0, 0), dead = mission(null, MissionType.SATELLITE, State.PERMANENT_ORBIT, 0, 0);
        live.aetherDustCount = 5;
        dead.aetherDustCount = 4;
        dead.isDead = true;
        List.of(live, dead).forEach(data::addMission);
        // The live satellite is collected twice and the dead one once; only the first live
        // collection pays out.
        for (SpaceMission m : List.of(live, live, dead)) Networking.sendToServer(new CollectEtherDustPacket(m.missionId));
        // Slots 0 and 1 hold items the player already had; the only new stack is the 5 dust from
        // the first live collection.
        assertEquals(List.of("0*: 1 exolith:exolith_codex", "1: 1 exolith:orbital_tier_0", "2: 5 exolith:spectral_dust"), game.inventory());
        // Collecting sets the live count to 0, so the second request pays nothing, and the dead
        // satellite's 4 dust is never paid out or reset.
        assertEquals(List.of(0, 4), List.of(live.aetherDustCount, dead.aetherDustCount));
    }
}
