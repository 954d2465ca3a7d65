/*
 * Builds a seeded map of star systems, planets, moons, asteroid belts and drifting space objects
 * from SpaceConfig, and answers lookup, position and route questions about it. generate must run
 * before any query: it fills the shared static lists SYSTEMS and SPACE_OBJECTS, unlocks the home
 * system, then re-applies unlocks from SyncUnlockedPlanetsPacket.CLIENT_UNLOCKED. Positions come
 * from a one-step Kepler angle over time. calculateDynamicRoute combines the home and target
 * positions with calculateRoute's bend around the sun, launch windows and gas-giant assists to
 * produce flight tick counts. Static helpers turn config strings into colours, threats, planet
 * types and loot entries.
 */
package it.callefen.exolith.space;

import it.callefen.exolith.config.SpaceConfig;
import it.callefen.exolith.networking.packets.SyncUnlockedPlanetsPacket;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.data.LootEntry;
import it.callefen.exolith.space.data.PlanetThreat;
import it.callefen.exolith.space.data.SpaceMission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SpaceManager {

    /**
     * Seed passed to the most recent generate call.
     */
    public static long currentSeed = 0;
    /**
     * Replaced wholesale by generate, which holds this list's monitor while clearing and refilling
     * it.
     */
    public static final List<StarSystem> SYSTEMS = new ArrayList<>();
    public static final List<SpaceObject> SPACE_OBJECTS = new ArrayList<>();

    public static void generate(long seed) {
        currentSeed = seed;
        SpaceConfig config = SpaceConfig.loadOrCreate();
        // This Random only drives the space objects. Each system builds its own Random from seed +
        // id, so a system's random angles and moons do not shift when other systems change.
        Random random = new Random(seed);

        List<StarSystem> newSystems = new ArrayList<>();
        List<SpaceObject> newObjects = new ArrayList<>();

        for (SpaceConfig.SystemData sysData : config.systems) {
            newSystems.add(new StarSystem(sysData, seed + sysData.id));
        }

        // The first system in config order is home. It is unlocked together with its star and its
        // first planet, whatever its id.
        if (!newSystems.isEmpty()) {
            StarSystem first = newSystems.get(0);
            first.unlocked = true;
            if (first.starPlanet != null) first.starPlanet.unlocked = true;
            if (!first.planets.isEmpty()) first.planets.get(0).unlocked = true;
        }

        // Exactly 35 objects when at least one system exists, none otherwise. About a quarter are
        // comets (nextFloat above 0.75). The SpaceObject constructor also draws from the same
        // Random, so the draw order must stay fixed for a seed to reproduce the same objects.
        for (int i = 0; i < 35; i++) {
            if (!newSystems.isEmpty()) {
                boolean isComet = random.nextFloat() > 0.75F;
                StarSystem targetSystem = newSystems.get(random.nextInt(newSystems.size()));
                newObjects.add(new SpaceObject(i, targetSystem.x, targetSystem.y, isComet, random));
            }
        }

        // Both lists are built completely before the swap, so a reader that synchronizes on a list
        // sees either the old contents or the new, never a partial mix.
        synchronized (SYSTEMS) {
            SYSTEMS.clear();
            SYSTEMS.addAll(newSystems);
        }
        synchronized (SPACE_OBJECTS) {
            SPACE_OBJECTS.clear();
            SPACE_OBJECTS.addAll(newObjects);
        }

        // Every Planet object is newly built and starts locked, so earlier unlocks must be applied
        // again here. Unlocking a planet also unlocks its system, and ids that match no planet are
        // skipped.
        for (ResourceLocation id : SyncUnlockedPlanetsPacket.CLIENT_UNLOCKED) {
            Planet planet = getPlanetById(id);
            if (planet != null) {
                planet.unlocked = true;
                StarSystem sys = getSystemForPlanet(planet);
                if (sys != null) sys.unlocked = true;
            }
        }
    }

    /**
     * Returns null for a null id or an id that matches nothing. For example, "star_3" returns the
     * starPlanet of the system whose id is 3.
     */
    public static Planet getPlanetById(ResourceLocation id) {
        if (id == null) return null;
        String path = id.m_135815_();
        // Star planets are addressed as "star_<systemId>"
        if (path.startsWith("star_")) {
            try {
                // A suffix that is not a number skips the star lookup and falls through to the
                // planet scan. Star planets are not in any planets list, so such an id yields
                // null.
                int systemId = Integer.parseInt(path.substring(5));
                for (StarSystem sys : SYSTEMS) {
                    if (sys.id == systemId) return sys.starPlanet;
                }
            } catch (NumberFormatException ignored) {}
        }
        // Linear scan over every system. The full ResourceLocation is compared, namespace
        // included.
        for (StarSystem sys : SYSTEMS) {
            for (Planet planet : sys.planets) {
                if (planet.id.equals(id)) return planet;
            }
        }
        return null;
    }

    /**
     * Planet does not override equals, so both checks compare by identity. A Planet from an
     * earlier generate call is therefore no longer found.
     */
    public static StarSystem getSystemForPlanet(Planet planet) {
        if (planet == null) return null;
        for (StarSystem sys : SYSTEMS) {
            if (sys.planets.contains(planet) || sys.starPlanet == planet) return sys;
        }
        return null;
    }

    /**
     * Home is the first planet of the first system. Returns null if there are no systems or the
     * first system has no planets.
     */
    public static Planet getHomePlanet() {
        return (!SYSTEMS.isEmpty() && !SYSTEMS.get(0).planets.isEmpty()) ? SYSTEMS.get(0).planets.get(0) : null;
    }

    /**
     * One-step approximation E ≈ M + e·sin(M), with no iteration. Example: initialAngle 0,
     * orbitSpeed 0.01, time 100 gives M = 1 rad; with e = 0.35 the result is 1 + 0.35·0.841 ≈
     * 1.294.
     */
    public static float getKeplerAngle(float initialAngle, float orbitSpeed, double time, float eccentricity) {
        double meanAnomaly = initialAngle + (time * orbitSpeed);
        return (float) (meanAnomaly + eccentricity * Math.sin(meanAnomaly));
    }

    public static float[] getPlanetPosition(Planet planet, double time) {
        // A star planet never moves and sits at its system's centre.
        if (planet.id.m_135815_().startsWith("star_")) {
            try {
                int systemId = Integer.parseInt(planet.id.m_135815_().substring(5));
                for (StarSystem sys : SYSTEMS) {
                    if (sys.id == systemId) return new float[]{sys.x, sys.y};
                }
            } catch (NumberFormatException ignored) {}
        }

        StarSystem sys = getSystemForPlanet(planet);
        // A planet that belongs to no current system is placed at the origin.
        if (sys == null) return new float[]{0, 0};

        // Eccentricity is fixed at 0.35 for every planet. The ellipse is centred on the system,
        // not on a focus. Example: system at (100, 50), radii 200 and 150, angle 0 gives (300,
        // 50).
        float angle = getKeplerAngle(planet.initialAngle, planet.orbitSpeed, time, 0.35f);
        float px = sys.x + (float) Math.cos(angle) * planet.orbitRadiusX;
        float py = sys.y + (float) Math.sin(angle) * planet.orbitRadiusY;
        return new float[]{px, py};
    }

    /**
     * Widens the time to double and delegates, so both overloads give the same result.
     */
    public static float[] getPlanetPosition(Planet planet, float time) {
        return getPlanetPosition(planet, (double) time);
    }

    public static RouteData calculateRoute(float x1, float y1, float x2, float y2, float sunX, float sunY, float sunR) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dist = (float) Math.hypot(dx, dy);

        // Hops shorter than 10 units are treated as straight, with the midpoint as the control
        // point.
        if (dist < 10.0F) {
            return new RouteData(dist, (x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
        }

        float vSunX = sunX - x1;
        float vSunY = sunY - y1;

        // dot is the sun's projection on the segment as a fraction of its length: 0 at the start
        // and 1 at the end.
        float dot = (vSunX * dx + vSunY * dy) / (dist * dist);

        // The bend is only considered when the sun projects onto the middle 5%–95% of the path. A
        // sun near either end leaves the route straight.
        if (dot > 0.05F && dot < 0.95F) {
            float closestX = x1 + dot * dx;
            float closestY = y1 + dot * dy;
            float distToSun = (float) Math.hypot(closestX - sunX, closestY - sunY);

            float safeRadius = sunR * 3.5F;

            if (distToSun < safeRadius) {
                // Example: sunR 25 gives safeRadius 87.5. A path passing 40 units from the sun
                // gets curveRadius 87.5 − 40 + 180 = 227.5, and the control point lies that far
                // past the closest point, away from the sun.
                float curveRadius = safeRadius - distToSun + 180.0F;

                // When the path runs almost through the sun's centre, there is no usable outward
                // direction, so +x is used instead.
                float offDirX = distToSun > 0.1F ? (closestX - sunX) / distToSun : 1.0F;
                float offDirY = distToSun > 0.1F ? (closestY - sunY) / distToSun : 0.0F;

                float controlX = closestX + (offDirX * curveRadius);
                float controlY = closestY + (offDirY * curveRadius);

                // A bent route is charged 35% more distance than the straight line.
                return new RouteData(dist * 1.35f, controlX, controlY);
            }
        }

        return new RouteData(dist, (x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
    }

    /**
     * Path length plus the control point that shapes the drawn route.
     */
    public record RouteData(float distance, float controlX, float controlY) {}

    public static DynamicRouteInfo calculateDynamicRoute(net.minecraft.resources.ResourceLocation planetId, Float spaceX, Float spaceY, long gameTime, SpaceMission.MissionType missionType) {
        // Game time is halved to get the time unit used by every position call in this method.
        double timeWeeks = gameTime / 2.0D;

        Planet homePlanet = SpaceManager.getHomePlanet();
        float[] hPos = homePlanet != null ? SpaceManager.getPlanetPosition(homePlanet, timeWeeks) : new float[]{0, 0};
        float startX = hPos[0];
        float startY = hPos[1];

        // Fallback target, 1000 units along both axes from the start. It is used when planetId is
        // null and no space coordinates are given, and also when planetId matches no planet,
        // because the coordinate branch is an else of the planetId check.
        float targetX = startX + 1000f;
        float targetY = startY + 1000f;

        boolean inter = false;
        float interDist = 0;
        boolean launchWindow = false;
        boolean gravitySlingshot = false;

        if (planetId != null) {
            Planet target = SpaceManager.getPlanetById(planetId);
            if (target != null) {
                float[] tPos = SpaceManager.getPlanetPosition(target, timeWeeks);
                targetX = tPos[0];
                targetY = tPos[1];

                StarSystem homeSys = !SpaceManager.SYSTEMS.isEmpty() ? SpaceManager.SYSTEMS.get(0) : null;
                StarSystem targetSys = SpaceManager.getSystemForPlanet(target);

                // A target in another system is scored by the distance between the two system
                // centres. The launch-window check only runs for targets in the home system, or
                // whose system is not found.
                if (homeSys != null && targetSys != null && targetSys != homeSys) {
                    inter = true;
                    float dx = targetSys.x - homeSys.x;
                    float dy = targetSys.y - homeSys.y;
                    interDist = (float) Math.hypot(dx, dy);
                } else if (homePlanet != null) {
                    float hAngle = SpaceManager.getKeplerAngle(homePlanet.initialAngle, homePlanet.orbitSpeed, timeWeeks, 0.35f);
                    float tAngle = SpaceManager.getKeplerAngle(target.initialAngle, target.orbitSpeed, timeWeeks, 0.35f);
                    // The phase difference is folded into 0..π. Example: hAngle 1.0 and tAngle 3.0
                    // give 2.0 rad ≈ 114.6°, which falls inside the 105°–135° window.
                    double diff = Math.abs((tAngle - hAngle) % (Math.PI * 2));
                    if (diff > Math.PI) diff = Math.PI * 2 - diff;
                    float degDiff = (float) Math.toDegrees(diff);
                    if (degDiff >= 105.0f && degDiff <= 135.0f) {
                        launchWindow = true;
                    }
                }
            }
        } else if (spaceX != null && spaceY != null) {
            targetX = spaceX;
            targetY = spaceY;
        }

        // The sun to avoid is always the home system's star, even on inter-system routes. Without
        // any system, a sun of radius 25 at the origin is used.
        StarSystem sys = !SpaceManager.SYSTEMS.isEmpty() ? SpaceManager.SYSTEMS.get(0) : null;
        float sunX = sys != null ? sys.x : 0.0f;
        float sunY = sys != null ? sys.y : 0.0f;
        float sunR = sys != null ? sys.sunRadius : 25.0f;

        RouteData routeData = SpaceManager.calculateRoute(startX, startY, targetX, targetY, sunX, sunY, sunR);

        // A gas giant passing near the flight path allows a gravity assist
        for (StarSystem s : SpaceManager.SYSTEMS) {
            for (Planet p : s.planets) {
                if (p.type == PlanetType.GAS_GIANT) {
                    float[] gPos = SpaceManager.getPlanetPosition(p, timeWeeks);
                    float dist = distanceToSegment(gPos[0], gPos[1], startX, startY, targetX, targetY);
                    // Only a gas giant between 60 and 220 units from the straight start-to-target
                    // segment counts. The break leaves only the inner loop, so later systems are
                    // still scanned, but nothing can clear the flag.
                    if (dist > 60.0f && dist < 220.0f) {
                        gravitySlingshot = true;
                        break;
                    }
                }
            }
        }

        int oneWayTicks;
        if (inter) {
            // Example: systems 1000 apart with a 500-unit route give 1200 + 400 + 1200 = 2800
            // ticks one way.
            oneWayTicks = (int) (interDist * 1.2f + routeData.distance * 0.8f) + 1200;
        } else {
            // Example: a 500-unit in-system route gives 900 + 300 = 1200 ticks.
            oneWayTicks = (int) (routeData.distance * 1.8f) + 300;
        }

        // The two bonuses stack by multiplication. Both together scale by 0.39, so 1200 becomes
        // 720 and then 468.
        if (launchWindow) oneWayTicks = (int) (oneWayTicks * 0.6f);
        if (gravitySlingshot) oneWayTicks = (int) (oneWayTicks * 0.65f);

        // No one-way flight is shorter than 350 ticks. Satellites only count the outbound leg;
        // every other mission pays for the return leg plus 300 ticks. For example, 468 one way
        // gives 1236 in total.
        oneWayTicks = Math.max(350, oneWayTicks);
        int totalTicks = (missionType == SpaceMission.MissionType.SATELLITE) ? oneWayTicks : (oneWayTicks * 2 + 300);

        return new DynamicRouteInfo(startX, startY, targetX, targetY, routeData.distance, routeData.controlX, routeData.controlY, oneWayTicks, totalTicks, launchWindow, gravitySlingshot);
    }

    /**
     * Projects the point onto the segment and clamps the projection into the segment. Example:
     * point (5, 5) and segment (0, 0)–(10, 0) give t = 0.5, nearest point (5, 0), distance 5. A
     * zero-length segment falls back to the distance from its start point.
     */
    private static float distanceToSegment(float px, float py, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        if (dx == 0 && dy == 0) return (float) Math.hypot(px - x1, py - y1);
        float t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        float nx = x1 + t * dx;
        float ny = y1 + t * dy;
        return (float) Math.hypot(px - nx, py - ny);
    }

    /**
     * Route summary passed on by calculateDynamicRoute, covering the endpoints, the bend, both
     * tick counts and which speed bonuses applied.
     */
    public record DynamicRouteInfo(float startX, float startY, float targetX, float targetY, float routeDistance, float controlX, float controlY, int oneWayFlightTicks, int totalMissionTicks, boolean isLaunchWindow, boolean isGravitySlingshot) {}
    /**
     * Removes every "#", "0x" and "0X". Six digits get an opaque alpha byte, so "#FF8800" becomes
     * 0xFFFF8800. Eight digits are read as ARGB. Other lengths are parsed as they are, and the int
     * cast keeps only the low 32 bits. Null, empty or unparseable input returns defaultColor.
     */
    public static int parseHexColor(String hex, int defaultColor) {
        if (hex == null || hex.isEmpty()) return defaultColor;
        try {
            String clean = hex.trim().replace("#", "").replace("0x", "").replace("0X", "");
            if (clean.length() == 6) return (int) (Long.parseLong(clean, 16) | 0xFF000000L);
            if (clean.length() == 8) return (int) (Long.parseLong(clean, 16));
            return (int) Long.parseLong(clean, 16);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * defaultRgb is only returned for null or empty input. A non-empty string that does not parse
     * comes back as white (1, 1, 1) through parseHexColor's default, and the alpha byte is
     * ignored.
     */
    public static float[] parseHexRgb(String hex, float[] defaultRgb) {
        if (hex == null || hex.isEmpty()) return defaultRgb;
        try {
            int color = parseHexColor(hex, 0xFFFFFFFF);
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            return new float[]{r, g, b};
        } catch (Exception e) {
            return defaultRgb;
        }
    }

    /**
     * Matching ignores case. Unknown names, and a null name (its toUpperCase throws and is
     * caught), become RADIATION.
     */
    private static PlanetThreat parseThreat(String name) {
        try { return PlanetThreat.valueOf(name.toUpperCase(Locale.ROOT)); }
        catch (Exception e) { return PlanetThreat.RADIATION; }
    }

    /**
     * Matching ignores case, and an unknown or null name becomes TERRAN.
     */
    private static PlanetType parsePlanetType(String name) {
        try { return PlanetType.valueOf(name.toUpperCase(Locale.ROOT)); }
        catch (Exception e) { return PlanetType.TERRAN; }
    }

    private static LootEntry parseLoot(SpaceConfig.LootData data) {
        // If the registry lookup yields one particular item, a fixed replacement item is used
        // instead.
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(data.item));
        if (item == Items.f_41852_) item = Items.f_41905_;
        // item is reassigned above, so the lambdas need this effectively final copy.
        Item finalItem = item;
        // A null tool means surface loot. "drill" and "scoop" match in any case, and any other
        // value also falls back to surface.
        String toolName = data.tool != null ? data.tool.toUpperCase(Locale.ROOT) : "SURFACE";

        return switch (toolName) {
            case "DRILL" -> LootEntry.drill(() -> finalItem, data.min, data.max);
            case "SCOOP" -> LootEntry.scoop(() -> finalItem, data.min, data.max);
            default -> LootEntry.surface(() -> finalItem, data.min, data.max);
        };
    }

    /**
     * Ring of decorative rocks at a fixed radius. The four arrays are parallel, one slot per rock,
     * each of length count.
     */
    public static class AsteroidBelt {
        public final float radius;
        public final float speed;
        public final int count;
        public final float[] angles;
        public final float[] offsets;
        public final int[] sizes;
        public final int[] colors;

        public AsteroidBelt(float radius, Random random) {
            this.radius = radius;
            // Speed ranges from 0.0005 to 0.0015. count ranges from 40 to 99 rocks.
            this.speed = 0.0005f + random.nextFloat() * 0.001f;
            this.count = 40 + random.nextInt(60);
            this.angles = new float[this.count];
            this.offsets = new float[this.count];
            this.sizes = new int[this.count];
            this.colors = new int[this.count];

            for (int i = 0; i < this.count; i++) {
                this.angles[i] = random.nextFloat() * 360f;
                // Radial jitter of up to ±10 units around the belt radius. Rock sizes are 1 or 2.
                this.offsets[i] = (random.nextFloat() - 0.5f) * 20f;
                this.sizes[i] = 1 + random.nextInt(2);
                // Shade runs from 50 to 119, so green (shade − 10) and blue (shade − 20) never go
                // negative. Example: shade 80 gives 0xFF50463C.
                int shade = 50 + random.nextInt(70);
                this.colors[i] = 0xFF000000 | (shade << 16) | ((shade - 10) << 8) | (shade - 20);
            }
        }
    }

    public static class Planet {
        public final ResourceLocation id;
        public final String translationKey;
        public final float orbitRadiusX;
        public final float orbitRadiusY;
        public final float orbitSpeed;
        public final float initialAngle;
        public final int size;
        public final PlanetType type;
        public final float textureV;
        public final float animSpeed;
        public final float ringAngle;
        public final int ringColor;

        /**
         * The only mutable state. unlocked is set by generate and by the unlock sync loop.
         */
        public float scale = 1.0f;
        public boolean hovered = false;
        public boolean unlocked = false;

        public final List<Moon> moons = new ArrayList<>();
        /**
         * Derived from orbitRadiusX alone. Example: 200 gives 200·8 + 600 = 2200 ticks.
         */
        public final int flightTimeTicks;
        public final List<PlanetThreat> threats = new ArrayList<>();
        public final List<LootEntry> lootTable = new ArrayList<>();

        /**
         * Draws from random in a fixed order: textureV (only when size is under 80), animSpeed,
         * ringAngle, ringColor. Changing that order changes every later value drawn for the same
         * seed. Threat and loot lists are copied, and null is treated as none.
         */
        public Planet(ResourceLocation id, String translationKey, float orbitRadiusX, float orbitRadiusY, float orbitSpeed, float initialAngle, int size, PlanetType type, Random random, List<PlanetThreat> threats, List<LootEntry> loot) {
            this.id = id;
            this.translationKey = translationKey;
            this.orbitRadiusX = orbitRadiusX;
            this.orbitRadiusY = orbitRadiusY;
            this.orbitSpeed = orbitSpeed;
            this.initialAngle = initialAngle;
            this.size = size;
            this.type = type;
            this.textureV = (size < 80) ? random.nextInt(Math.max(1, 80 - size)) : 0.0f;
            // Random sign with a magnitude from 0.2 to 0.8. ringAngle falls within ±0.25.
            this.animSpeed = (random.nextBoolean() ? 1.0f : -1.0f) * (0.2f + random.nextFloat() * 0.6f);
            this.ringAngle = random.nextFloat() * 0.5f - 0.25f;
            this.ringColor = 0x88FFFFFF | (random.nextInt(255) << 16) | (random.nextInt(255) << 8);
            this.flightTimeTicks = (int) (orbitRadiusX * 8.0f) + 600;

            if (threats != null) this.threats.addAll(threats);
            if (loot != null) this.lootTable.addAll(loot);
        }

        /**
         * Resolved through Component from the translation key each time it is called.
         */
        public String getName() { return Component.m_237115_(translationKey).getString(); }

        /**
         * Each loot entry is rolled once, in table order, and only stacks that pass the check are
         * kept. If nothing survives, a fallback of meteorite shards is given: 8 with a drill, 2
         * without.
         */
        public List<ItemStack> generateLoot(boolean hasDrill, boolean hasScoop, RandomSource random) {
            List<ItemStack> drops = new ArrayList<>();
            for (LootEntry entry : lootTable) {
                ItemStack stack = entry.roll(hasDrill, hasScoop, random);
                if (!stack.m_41619_()) drops.add(stack);
            }
            if (drops.isEmpty()) drops.add(new ItemStack(ItemRegistry.METEORITE_SHARD.get(), hasDrill ? 8 : 2));
            return drops;
        }

        /**
         * One stack per entry at its minimum count. Nothing is rolled, so no randomness is used.
         */
        public List<ItemStack> getPreviewLoot() {
            List<ItemStack> previews = new ArrayList<>();
            for (LootEntry entry : lootTable) {
                previews.add(new ItemStack(entry.itemSupplier().get(), entry.minCount()));
            }
            return previews;
        }
    }

    /**
     * Star system built from one config entry, holding its sun, planets, belts and the largest
     * orbit radius.
     */
    public static class StarSystem {
        public final int id;
        public final float x, y;
        public final float r1, g1, b1;
        public final int sunRadius;
        public final boolean isBinary;
        public boolean unlocked = false;

        public final List<Planet> planets = new ArrayList<>();
        public final List<AsteroidBelt> belts = new ArrayList<>();
        public final Planet starPlanet;
        public float maxRadius;

        public StarSystem(SpaceConfig.SystemData data, long seed) {
            this.id = data.id;
            this.x = data.x;
            this.y = data.y;
            this.isBinary = data.isBinary;
            this.sunRadius = data.sunRadius;
            // Null or empty sunColor gives the default (1, 0.8, 0.2). A non-empty string that does
            // not parse gives white.
            float[] rgb = parseHexRgb(data.sunColor, new float[]{1.0f, 0.8f, 0.2f});
            this.r1 = rgb[0];
            this.g1 = rgb[1];
            this.b1 = rgb[2];

            // A single Random shared, in order, by the star planet, each planet and its moons, and
            // then the belts. Reordering planets in the config changes the values drawn for every
            // planet after them.
            Random random = new Random(seed);

            List<PlanetThreat> starThreats = data.starThreats.stream().map(SpaceManager::parseThreat).toList();
            List<LootEntry> starLoot = data.starLoot.stream().map(SpaceManager::parseLoot).toList();

            this.starPlanet = new Planet(
                    new ResourceLocation("exolith", "star_" + this.id),
                    isBinary ? "space.exolith.star.binary" : "space.exolith.star." + this.id,
                    0, 0, 0, 0,
                    this.sunRadius * 2,
                    PlanetType.MOLTEN, random, starThreats, starLoot
            );
            // Here only system id 0 starts with its star unlocked. generate additionally unlocks
            // the first system's star.
            this.starPlanet.unlocked = (this.id == 0);

            // The starting bound clears the sun. Example: sunRadius 40 gives 40·2.5 + 100 = 200.
            float highestOrbit = this.sunRadius * 2.5f + 100;

            for (SpaceConfig.PlanetData pData : data.planets) {
                PlanetType type = parsePlanetType(pData.type);
                List<PlanetThreat> pThreats = pData.threats.stream().map(SpaceManager::parseThreat).toList();
                List<LootEntry> pLoot = pData.loot.stream().map(SpaceManager::parseLoot).toList();

                Planet planet = new Planet(
                        new ResourceLocation("exolith", pData.id),
                        pData.translationKey,
                        pData.orbitRadiusX,
                        pData.orbitRadiusY,
                        pData.orbitSpeed,
                        random.nextFloat() * 360f,
                        pData.size,
                        type,
                        random,
                        pThreats,
                        pLoot
                );

                // Moons from the config use no random draws. Only generated moons advance the
                // shared Random.
                if (pData.moons != null && !pData.moons.isEmpty()) {
                    for (SpaceConfig.MoonData mData : pData.moons) {
                        int parsedMoonColor = parseHexColor(mData.color, 0xFFD8D8D8);
                        planet.moons.add(new Moon(mData.distance, mData.speed, mData.angle, mData.size, parsedMoonColor));
                    }
                } else {
                    // Gas giants get 1 to 3 moons. Other types get one moon with about 40% chance.
                    int moonCount = (type == PlanetType.GAS_GIANT) ? 1 + random.nextInt(3) : (random.nextFloat() > 0.6f ? 1 : 0);
                    for (int m = 0; m < moonCount; m++) {
                        // Distance is 0.7·size plus up to 20, speed runs from 0.015 to 0.045, and
                        // size is 2 or 3.
                        planet.moons.add(new Moon(pData.size * 0.7f + random.nextFloat() * 20, 0.015f + random.nextFloat() * 0.03f, random.nextFloat() * 360f, 2 + random.nextInt(2), 0xFF888888));
                    }
                }

                this.planets.add(planet);
                // Only orbitRadiusX counts toward maxRadius, never orbitRadiusY.
                highestOrbit = Math.max(highestOrbit, pData.orbitRadiusX);
            }

            if (data.asteroidBelts != null) {
                for (Float beltRadius : data.asteroidBelts) {
                    this.belts.add(new AsteroidBelt(beltRadius, random));
                    highestOrbit = Math.max(highestOrbit, beltRadius);
                }
            }

            // The largest of the starting bound, every planet's orbitRadiusX and every belt
            // radius.
            this.maxRadius = highestOrbit;
        }
    }

    /**
     * Comet or debris on a tilted eccentric orbit around a system centre copied at construction
     * time.
     */
    public static class SpaceObject {
        public final int id;
        public final boolean isComet;
        public final float systemX, systemY;
        public final float orbitRadiusX, orbitRadiusY;
        public final float speed;
        public final float initialAngle;
        public final float eccentricity;
        public final float tiltAngle;

        public final int size;
        public final int color;
        public final float spin;

        public SpaceObject(int id, float systemX, float systemY, boolean isComet, Random random) {
            this.id = id;
            this.systemX = systemX;
            this.systemY = systemY;
            this.isComet = isComet;
            // initialAngle, spin and tilt are drawn first for both kinds, then the branch below
            // draws its own values.
            this.initialAngle = random.nextFloat() * 360.0f;
            this.spin = (random.nextFloat() - 0.5f) * 0.05f;
            this.tiltAngle = random.nextFloat() * (float) Math.PI * 2.0f;

            if (isComet) {
                // Comets: long, thin orbits (Y is 15%–35% of X), eccentricity 0.85–0.95, speed
                // 0.0003–0.0007, size 3–5.
                this.orbitRadiusX = 1500.0f + random.nextFloat() * 3500.0f;
                this.orbitRadiusY = this.orbitRadiusX * (0.15f + random.nextFloat() * 0.2f);
                this.eccentricity = 0.85f + random.nextFloat() * 0.1f;
                this.speed = 0.0003f + random.nextFloat() * 0.0004f;
                this.size = 3 + random.nextInt(3);
                this.color = 0x0000FFFF;
            } else {
                // Debris: orbits of 800–2800 units, Y 40%–80% of X, eccentricity 0.3–0.7, speed
                // 0.0001–0.0003, size 3–6, colour chosen from five.
                this.orbitRadiusX = 800.0f + random.nextFloat() * 2000.0f;
                this.orbitRadiusY = this.orbitRadiusX * (0.4f + random.nextFloat() * 0.4f);
                this.eccentricity = 0.3f + random.nextFloat() * 0.4f;
                this.speed = 0.0001f + random.nextFloat() * 0.0002f;
                this.size = 3 + random.nextInt(4);
                int[] garbageColors = {0xFF666666, 0xFF4A3C31, 0xFF7A8B99, 0xFF333333, 0xFF554433};
                this.color = garbageColors[random.nextInt(garbageColors.length)];
            }
        }

        // Eccentric orbit around the host system, rotated by tiltAngle
        private float[] getOrbitalPos(double gameTimeWeeks) {
            // Uses the same one-step anomaly as getKeplerAngle, but with this object's own
            // eccentricity. The ellipse is centred on the system and then rotated by tiltAngle.
            // With tilt 0 and E = 0, the result is (systemX + orbitRadiusX, systemY).
            double M = initialAngle + (gameTimeWeeks * speed);
            double E = M + Math.sin(M) * eccentricity;

            double rawX = Math.cos(E) * orbitRadiusX;
            double rawY = Math.sin(E) * orbitRadiusY;

            double cosA = Math.cos(tiltAngle);
            double sinA = Math.sin(tiltAngle);

            float finalX = (float) (systemX + (rawX * cosA - rawY * sinA));
            float finalY = (float) (systemY + (rawX * sinA + rawY * cosA));

            return new float[]{finalX, finalY};
        }

        /**
         * Each getter recomputes the whole position, so asking for X and Y costs two computations.
         */
        public float getX(double gameTimeWeeks) { return getOrbitalPos(gameTimeWeeks)[0]; }
        public float getY(double gameTimeWeeks) { return getOrbitalPos(gameTimeWeeks)[1]; }

        /**
         * Float overloads widen the time to double and match the double versions.
         */
        public float getX(float gameTimeWeeks) { return getOrbitalPos((double) gameTimeWeeks)[0]; }
        public float getY(float gameTimeWeeks) { return getOrbitalPos((double) gameTimeWeeks)[1]; }
    }

    /**
     * parsePlanetType matches config names against these constant names. Each constant carries a
     * base RGB colour, a ring flag, an ARGB atmosphere colour and a texture name.
     */
    public enum PlanetType {
        TERRAN(0.2f, 0.6f, 1.0f, false, 0x4400AAFF, "planet"),
        MOLTEN(1.0f, 0.3f, 0.1f, false, 0x55FF3300, "planet_1"),
        ICE(0.7f, 0.9f, 1.0f, false, 0x33AAFFFF, "planet"),
        GAS_GIANT(0.9f, 0.8f, 0.6f, true, 0x33FFAA55, "star_2"),
        DESERT(0.9f, 0.7f, 0.4f, false, 0x00000000, "star_1"),
        TOXIC(0.4f, 0.9f, 0.3f, true, 0x5588FF00, "planet2"),
        MAGMATIC(0.88235295f, 0.2784314f, 0.1764706f, true, 0x00AA1900, "star_1"),
        DARKNESS(0.2901961f, 0.11372549f, 0.6f, false, 0x001F0B50, "star_2");

        public final float r, g, b;
        public final boolean hasRings;
        public final int atmColor;
        public final String texture;
        PlanetType(float r, float g, float b, boolean hasRings, int atmColor, String texture) {
            this.r = r; this.g = g; this.b = b; this.hasRings = hasRings; this.atmColor = atmColor; this.texture = texture;
        }
    }

    /**
     * Orbit of a moon around its planet, taken from the config or generated in StarSystem.
     */
    public record Moon(float distance, float speed, float initialAngle, int size, int color) {}
}
