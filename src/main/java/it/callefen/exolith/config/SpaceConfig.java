/*
 * Loads a star map of systems, planets, moons and loot from systems.json in the game's config
 * folder, and writes built-in defaults when the file is absent, unreadable as a list, or empty.
 * loadOrCreate builds the defaults first and then reads the file, and merge reconciles the file
 * with the defaults by id. Each entry's hash field holds an MD5 fingerprint of its last written
 * JSON. An entry whose stored hash still matches its current content counts as unedited and takes
 * newer default values, an edited entry is left as the user wrote it, and a default entry missing
 * from the file is added. Fingerprints are taken over GSON output, so the serializer settings
 * below decide every hash value.
 */
package it.callefen.exolith.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import it.callefen.exolith.Exolith;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraftforge.fml.loading.FMLPaths;

public class SpaceConfig {

    /**
     * Float and Double values are written through BigDecimal so that trailing zeros drop while
     * whole numbers keep a decimal point: 325.0 strips to 325, whose plain string has no dot, so
     * it becomes 325.0, and 3000.0 strips to 3E+3, whose plain string "3000" becomes 3000.0.
     * Changing this output changes every computed hash, and each unedited entry would then look
     * edited on the next load.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(Float.class, (JsonSerializer<Float>) (src, typeOfSrc, context) -> {
                BigDecimal bd = BigDecimal.valueOf(src).stripTrailingZeros();
                return new JsonPrimitive(bd.toPlainString().contains(".") ? bd : new BigDecimal(bd.toPlainString() + ".0"));
            })
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, typeOfSrc, context) -> {
                BigDecimal bd = BigDecimal.valueOf(src).stripTrailingZeros();
                return new JsonPrimitive(bd.toPlainString().contains(".") ? bd : new BigDecimal(bd.toPlainString() + ".0"));
            })
            .create();

    /**
     * The file lives at config/exolith/systems.json under the directory that Forge reports.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("exolith");
    private static final File CONFIG_FILE = CONFIG_DIR.resolve("systems.json").toFile();

    /**
     * Public so that Gson fills it on load; a null or empty list after reading means the file is
     * discarded in favour of defaults.
     */
    public List<SystemData> systems = new ArrayList<>();

    /**
     * Returns the file's content merged with the defaults, or fresh defaults that are also saved.
     * Any exception, such as malformed JSON or a read error, returns new defaults without touching
     * the file.
     */
    public static SpaceConfig loadOrCreate() {
        try {

            if (!CONFIG_DIR.toFile().exists()) {
                CONFIG_DIR.toFile().mkdirs();
            }

            // Defaults are built on every load because merge needs them as the reference, even
            // when the file is valid.
            SpaceConfig def = createDefaultConfig();

            if (CONFIG_FILE.exists()) {
                try (FileReader reader = new FileReader(CONFIG_FILE)) {
                    SpaceConfig cfg = GSON.fromJson(reader, SpaceConfig.class);

                    if (cfg != null && cfg.systems != null && !cfg.systems.isEmpty()) {
                        // The file is rewritten only when merge reports a change, so an up-to-date
                        // file is not touched.
                        if (merge(cfg, def)) {
                            save(cfg);
                        }
                        return cfg;
                    }
                }
            }

            save(def);
            return def;

        } catch (Exception e) {
            // The file on disk stays as it was; only this run uses the defaults.
            Exolith.LOGGER.error("Failed to load systems.json, loading defaults", e);
            return createDefaultConfig();
        }
    }

    /**
     * Walks only the default entries, so systems or planets the user added under other ids stay
     * unchanged. Returns true if cfg was changed in any way. With duplicate ids, the first match
     * in file order is used.
     */
    private static boolean merge(SpaceConfig cfg, SpaceConfig def) {
        boolean changed = false;

        for (SystemData defSys : def.systems) {
            SystemData sys = null;
            for (SystemData s : cfg.systems) {
                // System ids are ints compared with ==, while planet ids below are strings
                // compared with Objects.equals.
                if (s.id == defSys.id) {
                    sys = s;
                    break;
                }
            }

            if (sys == null) {
                // The default object itself is inserted rather than a copy; def is dropped once
                // loadOrCreate returns.
                cfg.systems.add(defSys);
                changed = true;
            } else {
                String currentSysHash = getSystemHash(sys);

                // A stored hash that equals the recomputed one means the system's own fields are
                // unchanged since they were written. If the default's hash differs, the defaults
                // have changed, so every hashed field except id is copied over. Planets are
                // handled separately below.
                if (sys.hash != null && sys.hash.equals(currentSysHash)) {
                    if (!Objects.equals(sys.hash, defSys.hash)) {
                        sys.x = defSys.x;
                        sys.y = defSys.y;
                        sys.isBinary = defSys.isBinary;
                        sys.sunRadius = defSys.sunRadius;
                        sys.sunColor = defSys.sunColor;
                        sys.starThreats = defSys.starThreats;
                        sys.starLoot = defSys.starLoot;
                        sys.asteroidBelts = defSys.asteroidBelts;

                        sys.hash = defSys.hash;
                        changed = true;
                    }
                } else if (sys.hash == null) {
                    sys.hash = currentSysHash;
                    changed = true;
                }

                // Guards against a planets value read as null from the file, so that missing
                // default planets can still be added.
                if (sys.planets == null) sys.planets = new ArrayList<>();

                // Uses the same three-way rule as systems, but an unedited, outdated planet is
                // replaced whole by the default object, including its moons, loot and hash.
                for (PlanetData defP : defSys.planets) {
                    PlanetData p = null;
                    int index = -1;
                    for (int i = 0; i < sys.planets.size(); i++) {
                        if (Objects.equals(sys.planets.get(i).id, defP.id)) {
                            p = sys.planets.get(i);
                            index = i;
                            break;
                        }
                    }

                    if (p == null) {
                        sys.planets.add(defP);
                        changed = true;
                    } else {
                        String currentHash = getHash(p);
                        if (p.hash != null && p.hash.equals(currentHash)) {
                            if (!Objects.equals(p.hash, defP.hash)) {
                                sys.planets.set(index, defP);
                                changed = true;
                            }
                        } else if (p.hash == null) {
                            p.hash = currentHash;
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Fingerprints a planet by clearing hash, serializing, and taking the MD5 as 32 lowercase hex
     * characters. Because Gson omits null fields here, the hash key does not take part in its own
     * digest. The finally block restores the hash even on error, and any exception yields an empty
     * string.
     */
    private static String getHash(PlanetData planet) {
        String prev = planet.hash;
        try {
            planet.hash = null;
            String json = GSON.toJson(planet);
            byte[] bytes = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two digits and prints negative bytes unsigned, so -1 becomes
            // "ff".
            for (byte b : bytes) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            planet.hash = prev;
        }
    }

    /**
     * Also clears planets during serialization, so editing a planet never changes its system's
     * hash; planets carry their own fingerprints. Both fields are restored in finally.
     */
    private static String getSystemHash(SystemData sys) {
        String prevHash = sys.hash;
        List<PlanetData> prevPlanets = sys.planets;
        try {
            sys.hash = null;
            sys.planets = null;
            String json = GSON.toJson(sys);
            byte[] bytes = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            sys.hash = prevHash;
            sys.planets = prevPlanets;
        }
    }

    /**
     * Overwrites the whole file. Failures are only logged, so the caller still returns its
     * in-memory config.
     */
    private static void save(SpaceConfig cfg) {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(cfg, writer);
        } catch (Exception e) {
            Exolith.LOGGER.error("Failed to save systems.json", e);
        }
    }

    /**
     * Builds six systems with ids 0 to 5. Hashes are computed last, after every field is set, so
     * they match what save writes.
     */
    private static SpaceConfig createDefaultConfig() {
        SpaceConfig config = new SpaceConfig();

        // --- SYSTEM 0 ---
        SystemData sys0 = new SystemData();
        // starThreats is not set here, so it keeps the class default of HEAT and RADIATION.
        sys0.id = 0; sys0.x = 0f; sys0.y = 0f; sys0.sunRadius = 22; sys0.sunColor = "FFA61A";
        sys0.starLoot.add(new LootData("exolith:spectral_dust", "SCOOP", 2, 4));
        sys0.starLoot.add(new LootData("minecraft:magma_block", "SCOOP", 3, 5));

        // TERRAN
        PlanetData p0 = new PlanetData(); p0.id = "0"; p0.translationKey = "space.exolith.planet.0"; p0.type = "TERRAN";
        // Every default planet uses orbitRadiusY = 0.35 × orbitRadiusX, for example 325 × 0.35 =
        // 113.75.
        p0.orbitRadiusX = 325f; p0.orbitRadiusY = 113.75f; p0.orbitSpeed = 0.001f; p0.size = 40;
        p0.loot.add(new LootData("minecraft:raw_iron", "SURFACE", 4, 8));
        p0.loot.add(new LootData("minecraft:raw_copper", "SURFACE", 4, 8));
        p0.loot.add(new LootData("minecraft:coal", "DRILL", 6, 12));
        // The arguments are distance, speed, angle, size and colour, in that order.
        p0.moons.add(new MoonData(46f, 0.025f, 45f, 3, "D8D8D8"));
        sys0.planets.add(p0);

        // MAGMATIC (HEAT)
        PlanetData p1 = new PlanetData(); p1.id = "1"; p1.translationKey = "space.exolith.planet.1.a"; p1.type = "MAGMATIC";
        p1.orbitRadiusX = 215f; p1.orbitRadiusY = 75.25f; p1.orbitSpeed = 0.0008f; p1.size = 36;
        // List.of gives immutable lists; adding to these in-memory default lists would throw.
        p1.threats = List.of("HEAT");
        p1.loot.add(new LootData("exolith:raw_space_iridium", "DRILL", 2, 4));
        p1.loot.add(new LootData("exolith:spectral_shard", "SURFACE", 1, 2));
        sys0.planets.add(p1);

        // MOLTEN (HEAT)
        PlanetData p2 = new PlanetData(); p2.id = "2"; p2.translationKey = "space.exolith.planet.2.a"; p2.type = "MOLTEN";
        p2.orbitRadiusX = 435f; p2.orbitRadiusY = 152.25f; p2.orbitSpeed = 0.0006f; p2.size = 24;
        p2.threats = List.of("HEAT");
        p2.loot.add(new LootData("exolith:meteorite_shard", "SURFACE", 5, 10));
        p2.loot.add(new LootData("exolith:spectral_dust", "SURFACE", 2, 5));
        p2.loot.add(new LootData("minecraft:gunpowder", "SURFACE", 4, 7));
        sys0.planets.add(p2);

        // TERRAN 2
        PlanetData p3 = new PlanetData(); p3.id = "3"; p3.translationKey = "space.exolith.planet.3.a"; p3.type = "TERRAN";
        p3.orbitRadiusX = 545f; p3.orbitRadiusY = 190.75f; p3.orbitSpeed = 0.0005f; p3.size = 46;
        // An empty threats list is serialized as [] and so still takes part in the planet's hash.
        p3.threats = List.of();
        p3.loot.add(new LootData("exolith:raw_space_palladium", "DRILL", 3, 6));
        p3.loot.add(new LootData("minecraft:prismarine_shard", "SURFACE", 4, 8));
        p3.loot.add(new LootData("minecraft:sea_lantern", "SURFACE", 2, 3));
        sys0.planets.add(p3);

        config.systems.add(sys0);

        // --- SYSTEM 1 ---
        SystemData sys1 = new SystemData();
        sys1.id = 1; sys1.x = 3000f; sys1.y = 1500f; sys1.sunRadius = 22; sys1.sunColor = "00B3FF";
        sys1.starLoot.add(new LootData("exolith:canister_helium_3", "SCOOP", 2, 4));
        sys1.starLoot.add(new LootData("minecraft:magma_block", "SURFACE", 3, 5));

        // MOLTEN (HEAT)
        PlanetData p10 = new PlanetData(); p10.id = "10"; p10.translationKey = "space.exolith.planet.10.a"; p10.type = "MOLTEN";
        p10.orbitRadiusX = 215f; p10.orbitRadiusY = 75.25f; p10.orbitSpeed = 0.0005f; p10.size = 36;
        p10.threats = List.of("HEAT");
        p10.loot.add(new LootData("exolith:raw_magmatic_titanium", "DRILL", 4, 8));
        p10.loot.add(new LootData("minecraft:netherite_scrap", "SURFACE", 1, 2));
        p10.loot.add(new LootData("minecraft:obsidian", "SURFACE", 3, 6));
        sys1.planets.add(p10);

        // DARKNESS (NO_SUNLIGHT + RADIATION)
        PlanetData p11 = new PlanetData(); p11.id = "11"; p11.translationKey = "space.exolith.planet.11.a"; p11.type = "DARKNESS";
        p11.orbitRadiusX = 335f; p11.orbitRadiusY = 117.25f; p11.orbitSpeed = 0.0004f; p11.size = 52;
        p11.threats = List.of("NO_SUNLIGHT", "RADIATION");
        p11.loot.add(new LootData("minecraft:echo_shard", "DRILL", 2, 4));
        p11.loot.add(new LootData("minecraft:sculk_catalyst", "SURFACE", 1, 2));
        p11.loot.add(new LootData("minecraft:ancient_debris", "DRILL", 1, 3));
        p11.loot.add(new LootData("exolith:spectral_shard", "SURFACE", 3, 6));
        p11.moons.add(new MoonData(30f, 0.03f, 90f, 2, "004D40"));
        sys1.planets.add(p11);

        // DESERT (NO_SUNLIGHT)
        PlanetData ceres = new PlanetData(); ceres.id = "1_ceres"; ceres.translationKey = "space.exolith.planet.13.a"; ceres.type = "DESERT";
        ceres.orbitRadiusX = 455f; ceres.orbitRadiusY = 159.25f; ceres.orbitSpeed = 0.00035f; ceres.size = 16;
        ceres.threats = List.of("NO_SUNLIGHT");
        ceres.loot.add(new LootData("exolith:raw_magmatic_titanium", "DRILL", 5, 9));
        ceres.loot.add(new LootData("exolith:meteorite_shard", "SURFACE", 10, 16));
        sys1.planets.add(ceres);

        // The belt values are Float elements, so they go through the Float adapter and are written
        // as 333.0 and so on.
        sys1.asteroidBelts.add(333f); sys1.asteroidBelts.add(335f); sys1.asteroidBelts.add(337f); sys1.asteroidBelts.add(100f);

        // ICE (NO_SUNLIGHT)
        PlanetData p12 = new PlanetData(); p12.id = "12"; p12.translationKey = "space.exolith.planet.12.a"; p12.type = "ICE";
        p12.orbitRadiusX = 575f; p12.orbitRadiusY = 201.25f; p12.orbitSpeed = 0.0003f; p12.size = 36;
        p12.threats = List.of("NO_SUNLIGHT");
        p12.loot.add(new LootData("minecraft:diamond", "DRILL", 2, 4));
        p12.loot.add(new LootData("minecraft:packed_ice", "SURFACE", 6, 12));
        sys1.planets.add(p12);

        config.systems.add(sys1);

        // --- SYSTEM 2-4 ---
        // System 2, 3, 4
        int[][] coords = {{-2500, 2200}, {2000, -2800}, {-3500, -1200}};
        for (int i = 0; i < 3; i++) {
            int sysId = i + 2;
            SystemData sys = new SystemData();
            sys.id = sysId; sys.x = coords[i][0]; sys.y = coords[i][1]; sys.sunRadius = 22; sys.sunColor = "D91AFF";
            sys.starLoot.add(new LootData("exolith:spectral_dust", "SCOOP", 2, 4));
            sys.starLoot.add(new LootData("minecraft:magma_block", "SCOOP", 3, 5));

            // TOXIC (RADIATION)
            PlanetData p = new PlanetData(); p.id = "20"; p.translationKey = "space.exolith.planet.20.a"; p.type = "TOXIC";
            p.orbitRadiusX = 215f; p.orbitRadiusY = 75.25f; p.orbitSpeed = 0.0003f; p.size = 46;
            p.threats = List.of("RADIATION");
            p.loot.add(new LootData("exolith:raw_anti_gravel", "SURFACE", 2, 9));
            p.loot.add(new LootData("minecraft:ender_pearl", "SURFACE", 3, 6));
            sys.planets.add(p);
            config.systems.add(sys);
        }

        // --- SYSTEM 5: BINARY STAR ---
        SystemData sys5 = new SystemData();
        // The only default with isBinary set; its sun radius is 20 instead of the usual 22.
        sys5.id = 5; sys5.x = 4500f; sys5.y = -500f; sys5.isBinary = true; sys5.sunRadius = 20; sys5.sunColor = "3399FF";
        sys5.starLoot.add(new LootData("exolith:spectral_dust", "SCOOP", 2, 4));
        sys5.starLoot.add(new LootData("minecraft:magma_block", "SCOOP", 3, 5));

        // MOLTEN (HEAT + RADIATION)
        PlanetData p50 = new PlanetData(); p50.id = "50"; p50.translationKey = "space.exolith.planet.21.a"; p50.type = "MOLTEN";
        p50.orbitRadiusX = 290f; p50.orbitRadiusY = 101.5f; p50.orbitSpeed = 0.0005f; p50.size = 38;
        p50.threats = List.of("HEAT", "RADIATION");
        p50.loot.add(new LootData("exolith:spectral_shard", "DRILL", 4, 8));
        p50.loot.add(new LootData("exolith:raw_magmatic_titanium", "DRILL", 6, 12));
        sys5.planets.add(p50);

        // ICE (RADIATION + NO_SUNLIGHT)
        PlanetData styx = new PlanetData(); styx.id = "5_styx"; styx.translationKey = "space.exolith.planet.22"; styx.type = "ICE";
        styx.orbitRadiusX = 430f; styx.orbitRadiusY = 150.5f; styx.orbitSpeed = 0.0003f; styx.size = 18;
        styx.threats = List.of("RADIATION", "NO_SUNLIGHT");
        styx.loot.add(new LootData("exolith:raw_space_iridium", "DRILL", 4, 8));
        styx.loot.add(new LootData("exolith:spectral_shard", "SURFACE", 3, 6));
        sys5.planets.add(styx);

        sys5.asteroidBelts.add(430f);
        config.systems.add(sys5);

        // Compute all hashes
        for (SystemData sys : config.systems) {
            sys.hash = getSystemHash(sys);
            for (PlanetData p : sys.planets) {
                p.hash = getHash(p);
            }
        }

        return config;
    }

    /**
     * Gson builds these through the no-arg constructor, so keys missing from the JSON keep the
     * initial values shown here.
     */
    public static class SystemData {
        public int id;
        public float x, y;
        public boolean isBinary = false;
        public int sunRadius = 22;
        public String sunColor = "FFA61A";
        
        // Threats affecting the sun
        public List<String> starThreats = List.of("HEAT", "RADIATION");
        
        public List<LootData> starLoot = new ArrayList<>();
        public List<PlanetData> planets = new ArrayList<>();
        public List<Float> asteroidBelts = new ArrayList<>();
        
        /**
         * MD5 fingerprint of the other system fields, excluding planets, as last written; null
         * makes merge record a baseline.
         */
        public String hash;
    }

    /**
     * Every field except hash feeds getHash, including nested loot and moons, so any edit inside a
     * planet marks it as user-edited.
     */
    public static class PlanetData {
        public String id;
        public String translationKey;
        public String type = "TERRAN";
        public float orbitRadiusX, orbitRadiusY, orbitSpeed;
        public int size = 32;
        public List<String> threats = new ArrayList<>();
        public List<LootData> loot = new ArrayList<>();
        public List<MoonData> moons = new ArrayList<>();
        /**
         * Fingerprint used by merge to tell an unedited planet from an edited one.
         */
        public String hash;
    }

    /**
     * The no-arg constructor lets Gson fill a moon while unlisted keys keep these defaults.
     */
    public static class MoonData {
        public float distance = 25.0f;
        public float speed = 0.02f;
        public float angle = 45f;
        public int size = 3;
        public String color = "D8D8D8";
        public MoonData() {}
        public MoonData(float distance, float speed, float angle, int size, String color) {
            this.distance = distance; this.speed = speed; this.angle = angle; this.size = size; this.color = color;
        }
    }

    /**
     * The defaults use tool values SURFACE, DRILL and SCOOP. min and max are stored as given, and
     * nothing here checks that min is at most max.
     */
    public static class LootData {
        public String item;
        public String tool = "SURFACE";
        public int min = 1, max = 3;
        public LootData() {}
        public LootData(String item, String tool, int min, int max) {
            this.item = item; this.tool = tool; this.min = min; this.max = max;
        }
    }
}
