/*
 * Stores the world's space-program progress: missions, crash sites, unlocked planet ids, anomalies
 * and asteroid strikes, each list saved under its own key and rebuilt by load. get also makes sure
 * SpaceManager's static layout exists for the derived seed and then copies the unlocked ids onto
 * the in-memory planets and systems, because those flags live in SpaceManager rather than here.
 * Planet lookups therefore need get to have run first. The mutating methods call m_77762_ after a
 * change, but the getters return the live lists, so edits made through them do not call it.
 */
package it.callefen.exolith.capability;

import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.CrashedSite;
import it.callefen.exolith.space.data.SpaceAnomaly;
import it.callefen.exolith.space.data.SpaceAsteroidStrike;
import it.callefen.exolith.space.data.SpaceMission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ExolithSpaceSavedData extends SavedData {
    private static final String DATA_NAME = "exolith_space_missions";
    private final List<SpaceMission> missions = new ArrayList<>();
    private final List<CrashedSite> crashSites = new ArrayList<>();
    private final List<ResourceLocation> unlocked = new ArrayList<>();
    private final List<SpaceAnomaly> anomalies = new ArrayList<>();
    private final List<SpaceAsteroidStrike> asteroids = new ArrayList<>();

    /**
     * Returns the level's instance, loaded or newly created, after bringing SpaceManager in line
     * with it.
     */
    public static ExolithSpaceSavedData get(ServerLevel level) {
        ExolithSpaceSavedData data = level.m_8895_().m_164861_(
                ExolithSpaceSavedData::load, ExolithSpaceSavedData::new, DATA_NAME);

        // Ensure planetary layout is generated for the space-map seed (world seed ^ 0xEEFF00FF, as
        // at login and on reload) before any planetId lookups or unlocking operations take place.
        if (SpaceManager.SYSTEMS.isEmpty() || SpaceManager.currentSeed != (level.m_7328_() ^ 0xEEFF00FFL)) {
            SpaceManager.generate(level.m_7328_() ^ 0xEEFF00FFL);
        }

        // Runs on every call, so planets that were just regenerated get their unlocked flags back
        // from the saved ids.
        data.applyUnlocked();
        return data;
    }

    public static ExolithSpaceSavedData load(CompoundTag tag) {
        ExolithSpaceSavedData data = new ExolithSpaceSavedData();

        // Type 10 lists hold one compound tag per saved object, each handed to that type's load.
        ListTag missionsTag = tag.m_128437_("Missions", 10);
        for (int i = 0; i < missionsTag.size(); i++) {
            data.missions.add(SpaceMission.load(missionsTag.m_128728_(i)));
        }

        ListTag crashSitesTag = tag.m_128437_("CrashedSites", 10);
        for (int i = 0; i < crashSitesTag.size(); i++) {
            data.crashSites.add(CrashedSite.load(crashSitesTag.m_128728_(i)));
        }

        ListTag unlockedTag = tag.m_128437_("UnlockedPlanets", 8); // 8 is StringTag
        for (int i = 0; i < unlockedTag.size(); i++) {
            // Entries for which m_135820_ returns null are skipped rather than stored.
            ResourceLocation loc = ResourceLocation.m_135820_(unlockedTag.m_128778_(i));
            if (loc != null) {
                data.unlocked.add(loc);
            }
        }

        // Anomalies
        ListTag anomaliesTag = tag.m_128437_("Anomalies", 10);
        for (int i = 0; i < anomaliesTag.size(); i++) {
            data.anomalies.add(SpaceAnomaly.load(anomaliesTag.m_128728_(i)));
        }

        // Asteroids
        ListTag asteroidsTag = tag.m_128437_("Asteroids", 10);
        for (int i = 0; i < asteroidsTag.size(); i++) {
            data.asteroids.add(SpaceAsteroidStrike.load(asteroidsTag.m_128728_(i)));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The keys written here must match the ones load reads, and each list is saved in its
        // current order.
        ListTag missionsTag = new ListTag();
        for (SpaceMission m : missions) {
            missionsTag.add(m.save());
        }
        tag.m_128365_("Missions", missionsTag);

        ListTag crashSitesTag = new ListTag();
        for (CrashedSite s : crashSites) {
            crashSitesTag.add(s.save());
        }
        tag.m_128365_("CrashedSites", crashSitesTag);

        ListTag unlockedTag = new ListTag();
        for (ResourceLocation id : unlocked) {
            unlockedTag.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("UnlockedPlanets", unlockedTag);

        // Anomalies
        ListTag anomaliesTag = new ListTag();
        for (SpaceAnomaly a : anomalies) {
            anomaliesTag.add(a.save());
        }
        tag.m_128365_("Anomalies", anomaliesTag);

        // Asteroids
        ListTag asteroidsTag = new ListTag();
        for (SpaceAsteroidStrike ast : asteroids) {
            asteroidsTag.add(ast.save());
        }
        tag.m_128365_("Asteroids", asteroidsTag);

        return tag;
    }

    public List<SpaceMission> getMissions() { return missions; }
    public List<CrashedSite> getCrashedSites() { return crashSites; }
    public List<ResourceLocation> getUnlockedPlanets() { return unlocked; }
    public List<SpaceAnomaly> getAnomalies() { return anomalies; }
    public List<SpaceAsteroidStrike> getAsteroids() { return asteroids; }

    /**
     * For a satellite mission with a planet, any mission on that planet already in PERMANENT_ORBIT
     * is removed first, so the new satellite replaces it. Missions in other states, and missions
     * of other types, are appended and kept as they are.
     */
    public void addMission(SpaceMission mission) {
        if (mission.type == SpaceMission.MissionType.SATELLITE && mission.planetId != null) {
            // Remove existing permanent-orbit missions for the same planet
            missions.removeIf(m -> m.planetId != null && m.planetId.equals(mission.planetId) && m.state == SpaceMission.State.PERMANENT_ORBIT);
        }
        missions.add(mission);
        m_77762_();
    }

    /**
     * A null or already unlocked id changes nothing. The id is saved even when SpaceManager has no
     * matching planet yet, and applyUnlocked sets the flag once the layout holds it.
     */
    public void unlockPlanet(ResourceLocation planetId) {
        if (planetId == null) return;
        if (!unlocked.contains(planetId)) {
            unlocked.add(planetId);
            // Update in-memory planet/system and unlock parent system if applicable
            SpaceManager.Planet planet = SpaceManager.getPlanetById(planetId);
            if (planet != null) {
                planet.unlocked = true;
                SpaceManager.StarSystem sys = SpaceManager.getSystemForPlanet(planet);
                if (sys != null) sys.unlocked = true;
            }
            m_77762_();
        }
    }

    /**
     * Public wrapper to re-apply unlocked planet ids to the in-memory planets/systems.
     */
    public void applyUnlockedPlanets() {
        applyUnlocked();
    }

    /**
     * Only sets flags to true; a planet that is no longer listed keeps whatever flag it already
     * had.
     */
    public void applyUnlocked() {
        for (ResourceLocation id : unlocked) {
            SpaceManager.Planet p = SpaceManager.getPlanetById(id);
            if (p != null) {
                p.unlocked = true;
                SpaceManager.StarSystem sys = SpaceManager.getSystemForPlanet(p);
                if (sys != null) sys.unlocked = true;
            }
        }
    }

    /**
     * When a site for the same planet id is already stored, the new site's loot is added to that
     * site and the rest of the new site is dropped. Sites without a planet id are always appended,
     * so several of them can coexist.
     */
    public void addOrUpdateCrashSite(CrashedSite site) {
        if (site.planetId != null) {
            CrashedSite existing = getCrashSite(site.planetId);
            if (existing != null) {
                existing.salvageableLoot.addAll(site.salvageableLoot);
                m_77762_();
                return;
            }
        }
        this.crashSites.add(site);
        m_77762_();
    }

    /**
     * Returns the first match in insertion order, or null when none matches or the id is null.
     */
    public CrashedSite getCrashSite(ResourceLocation planetId) {
        if (planetId == null) return null;
        return crashSites.stream()
                .filter(s -> s.planetId != null && s.planetId.equals(planetId))
                .findFirst()
                .orElse(null);
    }

    public void removeCrashSite(ResourceLocation planetId) {
        if (planetId == null) return;
        if (crashSites.removeIf(s -> s.planetId != null && s.planetId.equals(planetId))) {
            m_77762_();
        }
    }

    /**
     * Remove crash sites that have expired given the current world tick.
     */
    public void cleanExpiredCrashSites(long tick) {
        // A site is removed once at least 5184000 ticks have passed since its createdTick; for
        // example, a site created at tick 1000 goes from tick 5185000 on.
        if (crashSites.removeIf(s -> tick - s.createdTick >= 5184000L)) m_77762_();
    }
}
