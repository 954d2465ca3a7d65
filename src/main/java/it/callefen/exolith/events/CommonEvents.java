/*
 * Runs the server side of the space layer. It simulates probe missions, satellites, asteroid
 * strikes, anomalies and crash sites held in ExolithSpaceSavedData, and pushes that state to
 * clients. Each server tick, onServerTick first resolves asteroid impacts, then expires or spawns
 * anomalies, then moves each mission through evaluateOutcome and executeTask and finally lands it
 * at its launch pad. Every mutation marks the saved data and ends in the sync*ToAll packets, while
 * the login handlers send the same state to one player. The remaining handlers apply
 * gravity-station recoil, turn a spark of life and an empty crystal into an orbital, give a
 * first-login kit and register an admin reload command.
 */
package it.callefen.exolith.events;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.capability.SyncCapabilityManager;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.items.ProbeModuleItem;
import it.callefen.exolith.networking.packets.SyncAnomaliesPacket;
import it.callefen.exolith.networking.packets.SyncAsteroidsPacket;
import it.callefen.exolith.networking.packets.SyncCrashSitesPacket;
import it.callefen.exolith.networking.packets.SyncMissionsPacket;
import it.callefen.exolith.networking.packets.SyncSpaceMapPacket;
import it.callefen.exolith.networking.packets.SyncUnlockedPlanetsPacket;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.CrashedSite;
import it.callefen.exolith.space.data.PlanetThreat;
import it.callefen.exolith.space.data.SpaceAnomaly;
import it.callefen.exolith.space.data.SpaceAsteroidStrike;
import it.callefen.exolith.space.data.SpaceMission;
import it.callefen.exolith.tiles.GravityStationTile;
import it.callefen.exolith.tiles.LaunchPadTile;
import it.callefen.exolith.utils.ExolithParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "exolith")
public class CommonEvents {

    /**
     * Result of evaluateOutcome. PARTIAL halves rolled stack sizes in executeTask. OVERWORLD_CRASH
     * scatters the cargo near the pad when the flight ends. ORBITAL_FAILURE fails the mission on
     * arrival and leaves a crash site.
     */
    public enum MissionOutcome { PERFECT, PARTIAL, OVERWORLD_CRASH, ORBITAL_FAILURE }

    // ==========================================
    // EVENTI DI SINCRONIZZAZIONE LOGIN
    // ==========================================
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players pass, so the five snapshots below are built from server-side saved
        // data and sent once per login.
        if (event.getEntity() instanceof ServerPlayer player) {
            syncMissionsToPlayer(player);
            syncCrashSitesToPlayer(player);
            syncAnomaliesToPlayer(player);
            syncAsteroidsToPlayer(player);
            syncUnlockedPlanetsToPlayer(player);
        }
    }

    // ==========================================
    // TICK LOGICO SPAZIALE E ANOMALIE GLOBALI
    // ==========================================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Both tick phases fire this event, so filtering to END runs the simulation once per
        // server tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // All space state is read from the saved data of the dimension keyed by
            // Level.f_46428_, and every other loaded level is skipped.
            if (level.m_46472_() != Level.f_46428_) continue;

            ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
            // Every deadline in this tick compares against this single value, so impacts, arrivals
            // and expiries all use the same clock.
            long worldTime = level.m_46467_();
            // Collects changes from the asteroid and mission passes so the three bulk syncs at the
            // end go out at most once per tick.
            boolean missionsChanged = false;

            // Runs every tick, before asteroids are resolved, so an expired site is gone before a
            // new impact can add or update one.
            data.cleanExpiredCrashSites(worldTime);

            // --- LOGICA METEORITI ---
            List<SpaceAsteroidStrike> toRemove = new ArrayList<>();
            // Removals are gathered in toRemove and applied after the loop, because removing from
            // the list being iterated would throw ConcurrentModificationException.
            for (SpaceAsteroidStrike ast : data.getAsteroids()) {

                // 1. Distruzione tramite Meteoriti
                if (!ast.hitTarget && worldTime >= ast.startTick + ast.impactTicks) {
                    // The flag makes the impact fire once, because the asteroid stays in the list
                    // until totalTicks passes. With startTick 1000 and impactTicks 200, the hit
                    // happens on the first tick at or after 1200.
                    ast.hitTarget = true;

                    // The target is found by id. If no mission matches, for example because it
                    // already landed and was removed, the impact only triggers a sync.
                    SpaceMission targetMission = data.getMissions().stream()
                            .filter(m -> m.missionId.equals(ast.targetMissionId))
                            .findFirst().orElse(null);

                    // Skipping already FAILED missions stops a second hit from building another
                    // crash site for the same probe.
                    if (targetMission != null && targetMission.state != SpaceMission.State.FAILED) {
                        targetMission.state = SpaceMission.State.FAILED;
                        // hasAntenna is part of MissionData, so clients see the antenna lost
                        // together with the failure.
                        targetMission.hasAntenna = false;

                        SpaceManager.Planet p = SpaceManager.getPlanetById(targetMission.planetId);
                        // The crash site receives copies of the probe's modules and any loot it
                        // already carried.
                        createCrashSite(data, targetMission, p, worldTime);

                        LaunchPadTile pad = getLaunchPad(level, targetMission.launchPadPos);
                        // The pad is null when its chunk is unloaded or the block there is no
                        // LaunchPadTile, and then the pad is not told about the crash.
                        if (pad != null) pad.onProbeCrashed();
                    }
                    // Set whenever the impact time is reached, even with no matching mission.
                    missionsChanged = true;
                }

                // 2. Controllo scadenza del meteorite
                if (worldTime >= ast.startTick + ast.totalTicks) {
                    // Expiry is checked independently of the hit. If both times are reached on the
                    // same tick, the impact is processed before the asteroid is queued for
                    // removal.
                    toRemove.add(ast);
                    missionsChanged = true;
                }
            }

            if (!toRemove.isEmpty()) {
                data.getAsteroids().removeAll(toRemove);
                // The saved data is marked only when something was removed.
                data.m_77762_();
            }

            // Anomalie, Aether Dust e Resto della logica...
            if (worldTime % 600 == 0) {
                // Runs on ticks that are exact multiples of 600. removeIf returns true only if at
                // least one anomaly had reached its expireTick.
                boolean anomaliesChanged = data.getAnomalies().removeIf(a -> worldTime >= a.expireTick);
                // At most one anomaly spawns per check, with a 35% chance, and only while fewer
                // than three exist, so this path never raises the count above three.
                if (data.getAnomalies().size() < 3 && level.f_46441_.m_188501_() < 0.35f) {
                    spawnAnomaly(data, level, worldTime);
                    anomaliesChanged = true;
                }
                if (anomaliesChanged) {
                    data.m_77762_();
                    // Anomalies have their own sync, so anomaly changes do not set
                    // missionsChanged.
                    syncAnomaliesToAll(level);
                }
            }

            // Satellite checks run only on exact multiples of 1200 ticks.
            boolean isMinuteTick = worldTime % 1200 == 0;
            List<SpaceMission> completedMissions = new ArrayList<>();
            // The loop walks a copy because executeTask's RECOVERY branch removes missions from
            // the live list. Removed entries are still visited here, but FAILED missions and dead
            // satellites do nothing in this loop.
            List<SpaceMission> activeMissions = new ArrayList<>(data.getMissions());

            for (SpaceMission mission : activeMissions) {

                // --- LOGICA SATELLITI ---
                if (mission.state == SpaceMission.State.PERMANENT_ORBIT) {
                    if (isMinuteTick) {
                        // A deathTick of -1 means the satellite has no scheduled death.
                        if (!mission.isDead && mission.deathTick != -1 && worldTime >= mission.deathTick) {
                            mission.isDead = true;
                            missionsChanged = true;
                        }
                        // Only live satellites with no planet collect dust, once per interval and
                        // up to the cap. The check runs on minute ticks only, so the effective
                        // interval is rounded up to the next multiple of 1200.
                        if (!mission.isDead && mission.planetId == null && worldTime - mission.lastDustCollectTick >= SpaceMission.DUST_COLLECT_INTERVAL && mission.aetherDustCount < SpaceMission.MAX_AETHER_DUST) {
                            mission.aetherDustCount++;
                            mission.lastDustCollectTick = worldTime;
                            data.m_77762_();
                            missionsChanged = true;
                        }
                    }
                    // Orbiting missions skip the flight and removal logic, so they stay in the
                    // list until a recovery mission collects them.
                    continue;
                }

                // --- LOGICA SONDE IN VIAGGIO ---
                if (mission.state == SpaceMission.State.IN_FLIGHT) {
                    // p is null for a null or unknown planetId, and evaluateOutcome then returns
                    // PERFECT.
                    SpaceManager.Planet p = SpaceManager.getPlanetById(mission.planetId);
                    LaunchPadTile pad = getLaunchPad(level, mission.launchPadPos);
                    long arrivalTick = mission.getArrivalTick();

                    if (worldTime >= arrivalTick && !mission.survivalChecked) {
                        // The arrival flag means the outcome roll and executeTask run once. Later
                        // ticks go straight to the end-of-duration check.
                        mission.survivalChecked = true;
                        mission.taskCompleted = true;
                        missionsChanged = true;

                        // This roll decides what happens on arrival. A second, independent roll is
                        // made at the end of the duration, so the two results can differ.
                        MissionOutcome outcome = evaluateOutcome(level, mission, p, pad);

                        if (outcome == MissionOutcome.ORBITAL_FAILURE) {
                            // The continue skips the end-of-duration check, so a failed mission is
                            // never added to completedMissions and stays in the list until a
                            // recovery clears it.
                            mission.state = SpaceMission.State.FAILED;
                            data.m_77762_();
                            createCrashSite(data, mission, p, worldTime);
                            if (pad != null) pad.onProbeCrashed();
                            // Crash sites are synced at once, and missionsChanged is already true,
                            // so they are sent again at the end of the tick.
                            syncCrashSitesToAll(level);
                            continue;
                        }

                        if (mission.type == SpaceMission.MissionType.SATELLITE) {
                            // The continue keeps the satellite out of executeTask and out of the
                            // removal below. From the next tick on, the PERMANENT_ORBIT branch
                            // handles it.
                            mission.state = SpaceMission.State.PERMANENT_ORBIT;
                            data.m_77762_();
                            continue;
                        }

                        // executeTask only fills carriedLoot or changes saved data. Delivery to
                        // the pad happens later, in the end-of-duration block.
                        executeTask(level, data, mission, p, outcome);
                    }

                    // The mission waits while the pad's chunk is not loaded. Once it is loaded, the
                    // mission is removed at the end of its duration whether or not a pad was
                    // found. When getLaunchPad returns null, the carried loot and modules are not
                    // delivered or dropped anywhere.
                    if (worldTime >= mission.startTick + mission.durationTicks) {
                        // The continue leaves the mission in the list, so it is retried on later
                        // ticks.
                        if (!level.m_46749_(mission.launchPadPos)) continue;
                        if (pad != null) {
                            // The return roll. Only here can OVERWORLD_CRASH take effect, because
                            // the arrival path acts only on ORBITAL_FAILURE.
                            MissionOutcome outcome = evaluateOutcome(level, mission, p, pad);
                            if (outcome == MissionOutcome.OVERWORLD_CRASH) {
                                // Each axis gets a random sign and a magnitude of 20 to 54, since
                                // nextInt(35) yields 0 to 34. A true sign with a roll of 10 gives
                                // +30.
                                int offsetX = (level.f_46441_.m_188499_() ? 1 : -1) * (20 + level.f_46441_.m_188503_(35));
                                int offsetZ = (level.f_46441_.m_188499_() ? 1 : -1) * (20 + level.f_46441_.m_188503_(35));
                                // The crash point keeps the pad's Y, and stacks spawn one block
                                // above it.
                                BlockPos crashPos = mission.launchPadPos.m_7918_(offsetX, 0, offsetZ);

                                for (ItemStack stack : mission.carriedLoot) {
                                    // Every carried loot stack is dropped, with none lost.
                                    Containers.m_18992_(level, crashPos.m_123341_(), crashPos.m_123342_() + 1, crashPos.m_123343_(), stack);
                                }

                                for (ItemStack stack : mission.probeModules) {
                                    // Each module survives the crash with about a 60% chance,
                                    // because it drops only when the roll is above 0.4.
                                    if (level.f_46441_.m_188501_() > 0.4f) {
                                        Containers.m_18992_(level, crashPos.m_123341_(), crashPos.m_123342_() + 1, crashPos.m_123343_(), stack);
                                    }
                                }

                                // Particelle e suono all'impatto della sonda
                                ExolithParticles.send(level, crashPos.m_252807_(), "animateProbeLanding", crashPos.m_252807_(), 5);
                                level.m_5594_(null, crashPos, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.5F, 0.7F);

                                // The pad is told about the crash even though the cargo landed
                                // elsewhere.
                                pad.onProbeCrashed();
                            } else {
                                // On any other outcome the cargo goes into the pad, and the
                                // modules are handed to the pad's landing sequence.
                                if (!mission.carriedLoot.isEmpty()) pad.depositLoot(mission.carriedLoot);
                                pad.startLandingSequence(mission.probeModules);
                            }
                        }
                        // The mission is queued for removal whether or not a pad was found.
                        completedMissions.add(mission);
                        missionsChanged = true;
                    }
                }
            }

            if (!completedMissions.isEmpty()) {
                // Removed after the loop so the copied list and the live list stay consistent
                // during iteration.
                data.getMissions().removeAll(completedMissions);
                data.m_77762_();
            }

            if (missionsChanged) {
                // All three collections are resent together whenever anything changed, even if
                // only one of them did.
                syncMissionsToAll(level);
                syncCrashSitesToAll(level);
                syncAsteroidsToAll(level); // Aggiornato per rimuovere l'asteroide distrutto
            }
        }
    }

    /**
     * Places a new anomaly at a random polar point: angle 0 to 2π and distance 800 to 4000. An
     * angle of 0 with a distance roll of 0.5 gives x 2400, y 0. It picks one of three type keys
     * uniformly and lives 24000 to 41999 ticks. Its loot is 2 to 4 spectral shards and 6 to 13
     * meteorite shards, collected later by a RECOVERY mission within 220 units.
     */
    private static void spawnAnomaly(ExolithSpaceSavedData data, ServerLevel level, long now) {
        float angle = level.f_46441_.m_188501_() * (float) Math.PI * 2f;
        float dist = 800f + level.f_46441_.m_188501_() * 3200f;
        float x = (float) Math.cos(angle) * dist;
        float y = (float) Math.sin(angle) * dist;

        String[] anomalies = {
                "anomaly.ancient_probe",
                "anomaly.derelict_cache",
                "anomaly.stellar_crystal"
        };
        String type = anomalies[level.f_46441_.m_188503_(anomalies.length)];
        long duration = 24000 + level.f_46441_.m_188503_(18000);

        List<ItemStack> lootTable = new ArrayList<>();
        lootTable.add(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), 2 + level.f_46441_.m_188503_(3)));
        lootTable.add(new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 6 + level.f_46441_.m_188503_(8)));

        // expireTick is now plus duration, and the 600-tick check drops the anomaly once worldTime
        // reaches it.
        data.getAnomalies().add(new SpaceAnomaly(UUID.randomUUID(), x, y, now, now + duration, type, lootTable));
        data.m_77762_();
    }

    /**
     * Returns null either when the position's chunk is not loaded or when the block entity there
     * is not a LaunchPadTile. Callers treat both cases the same.
     */
    private static LaunchPadTile getLaunchPad(ServerLevel level, BlockPos pos) {
        // The load check comes first, so the block entity lookup is never made for an unloaded
        // position.
        if (!level.m_46749_(pos)) return null;
        return level.m_7702_(pos) instanceof LaunchPadTile pad ? pad : null;
    }

    /**
     * Called once on arrival for missions that did not fail in orbit and are not satellites. Only
     * the three listed types are handled.
     */
    private static void executeTask(ServerLevel level, ExolithSpaceSavedData data, SpaceMission mission, SpaceManager.Planet p, MissionOutcome outcome) {
        switch (mission.type) {
            case STANDARD -> {
                if (p != null) {
                    // A drill counts as either MODULE_DRILL or any TOOL-type ProbeModuleItem, and
                    // the scoop check accepts TOOL too, so one TOOL module sets both flags.
                    boolean hasDrill = mission.probeModules.stream().anyMatch(stack -> !stack.m_41619_() && (stack.m_150930_(ItemRegistry.MODULE_DRILL.get()) || (stack.m_41720_() instanceof ProbeModuleItem pmi && pmi.getModuleType() == ProbeModuleType.TOOL)));
                    boolean hasScoop = mission.probeModules.stream().anyMatch(stack -> !stack.m_41619_() && (stack.m_150930_(ItemRegistry.MODULE_SCOOP.get()) || (stack.m_41720_() instanceof ProbeModuleItem pmi && pmi.getModuleType() == ProbeModuleType.TOOL)));
                    List<ItemStack> rolledLoot = p.generateLoot(hasDrill, hasScoop, level.f_46441_);
                    if (outcome == MissionOutcome.PARTIAL) {
                        // Halving rounds down with a floor of 1: a stack of 7 becomes 3, and a
                        // stack of 1 stays 1.
                        for (ItemStack s : rolledLoot) s.m_41764_(Math.max(1, s.m_41613_() / 2));
                    }
                    mission.carriedLoot.addAll(rolledLoot);
                }
            }
            case SCAN -> {
                if (mission.planetId != null) {
                    // The unlock takes effect and is synced at once, with nothing carried back.
                    data.unlockPlanet(mission.planetId);
                    syncUnlockedPlanetsToAll(level);
                }
            }
            case RECOVERY -> {
                // Recupera i rottami crash-site se rinvenuti
                if (mission.planetId != null) {
                    // The crash site's loot is copied, and the site is then removed so it cannot
                    // be salvaged twice.
                    CrashedSite site = data.getCrashSite(mission.planetId);
                    if (site != null) {
                        for (ItemStack s : site.salvageableLoot) {
                            if (!s.m_41619_()) mission.carriedLoot.add(s.m_41777_());
                        }
                        data.removeCrashSite(mission.planetId);
                    }
                    // Rimuove tutte le missioni fallite per questo pianeta
                    data.getMissions().removeIf(m -> m.planetId != null && m.planetId.equals(mission.planetId) && m.state == SpaceMission.State.FAILED);
                }

                // --- MISSIONI FALLITE NELL'AREA (entro 220 unità) ---
                List<SpaceMission> nearbyFailedMissions = data.getMissions().stream()
                        .filter(m -> m.state == SpaceMission.State.FAILED)
                        .filter(m -> Math.hypot(m.targetX - mission.targetX, m.targetY - mission.targetY) < 220.0)
                        .toList();

                // A mission counts as nearby when the distance in the targetX/targetY plane is
                // strictly below 220: dx 132 with dy 176 gives exactly 220 and is excluded. Failed
                // missions on the recovery's own planet were already removed above, so only failed
                // missions on other planets or with no planet remain.
                for (SpaceMission failedMission : nearbyFailedMissions) {
                    // Ricicla i moduli smantellati dalle sonde perse
                    for (ItemStack pmod : failedMission.probeModules) {
                        if (!pmod.m_41619_()) mission.carriedLoot.add(pmod.m_41777_());
                    }
                    // Recupera il carico della sonda persa
                    for (ItemStack lootStack : failedMission.carriedLoot) {
                        if (!lootStack.m_41619_()) mission.carriedLoot.add(lootStack.m_41777_());
                    }
                    // The failed probe's crash site is deleted without taking its salvage list.
                    // Only the mission's own modules and loot are recovered.
                    if (failedMission.planetId != null) data.removeCrashSite(failedMission.planetId);
                    // Safe while looping, because nearbyFailedMissions is a separate list produced
                    // by toList.
                    data.getMissions().remove(failedMission);
                }

                // --- RECUPERA SATELLITI MORTI (entro 220 unità) ---
                List<SpaceMission> nearbyDeadSatellites = data.getMissions().stream()
                        .filter(m -> m.state == SpaceMission.State.PERMANENT_ORBIT && m.isDead)
                        .filter(m -> Math.hypot(m.targetX - mission.targetX, m.targetY - mission.targetY) < 220.0)
                        .toList();

                // A dead satellite returns its modules plus one SPECTRAL_DUST stack holding its
                // whole dust count.
                for (SpaceMission satellite : nearbyDeadSatellites) {
                    // Recupera i moduli del satellite
                    for (ItemStack pmod : satellite.probeModules) {
                        if (!pmod.m_41619_()) mission.carriedLoot.add(pmod.m_41777_());
                    }
                    // Recupera la polvere mistica raccolta fino alla sua morte
                    if (satellite.aetherDustCount > 0) {
                        mission.carriedLoot.add(new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), satellite.aetherDustCount));
                    }
                    data.getMissions().remove(satellite);
                }

                // Recupera il bottino dell'anomalia vicina
                SpaceAnomaly nearbyAnomaly = data.getAnomalies().stream()
                        .filter(a -> Math.hypot(a.x - mission.targetX, a.y - mission.targetY) < 220.0)
                        .findFirst().orElse(null);

                // Only the first anomaly within 220 units is looted and removed, even if several
                // are close.
                if (nearbyAnomaly != null) {
                    for (ItemStack lootAnom : nearbyAnomaly.lootTable) {
                        if (!lootAnom.m_41619_()) mission.carriedLoot.add(lootAnom.m_41777_());
                    }
                    data.getAnomalies().remove(nearbyAnomaly);
                }

                // One mark and one round of syncs covers the crash sites, missions and anomalies
                // changed above.
                data.m_77762_();
                syncCrashSitesToAll(level);
                syncMissionsToAll(level);
                syncAnomaliesToAll(level);
            }
        }
    }

    /**
     * Copies only non-empty modules and loot into the site. The key is the mission's planetId,
     * falling back to the resolved planet's id.
     */
    private static void createCrashSite(ExolithSpaceSavedData data, SpaceMission mission, SpaceManager.Planet p, long now) {
        List<ItemStack> recoverable = new ArrayList<>();
        for (ItemStack stack : mission.probeModules) if (!stack.m_41619_()) recoverable.add(stack.m_41777_());
        for (ItemStack stack : mission.carriedLoot) if (!stack.m_41619_()) recoverable.add(stack.m_41777_());
        ResourceLocation targetId = mission.planetId != null ? mission.planetId : (p != null ? p.id : null);
        data.addOrUpdateCrashSite(new CrashedSite(targetId, now, recoverable));
    }

    /**
     * Free-orbit satellites, scans and unknown planets return PERFECT. Only STANDARD missions are
     * checked against planet threats. A planet with HEAT and RADIATION and a probe with only
     * SHIELD_HEAT gives radBlocked, and so ORBITAL_FAILURE.
     */
    private static MissionOutcome evaluateOutcome(ServerLevel level, SpaceMission mission, SpaceManager.Planet p, LaunchPadTile pad) {
        if (mission.type == SpaceMission.MissionType.SATELLITE && mission.planetId == null) return MissionOutcome.PERFECT;
        if (mission.type == SpaceMission.MissionType.SCAN) return MissionOutcome.PERFECT;
        if (p == null) return MissionOutcome.PERFECT;

        boolean hasHeat = mission.probeModules.stream().anyMatch(s -> !s.m_41619_() && s.m_150930_(ItemRegistry.SHIELD_HEAT.get()));
        boolean hasRad = mission.probeModules.stream().anyMatch(s -> !s.m_41619_() && s.m_150930_(ItemRegistry.SHIELD_RAD.get()));
        boolean hasHullT2 = mission.probeModules.stream().anyMatch(s -> !s.m_41619_() && s.m_150930_(ItemRegistry.HULL_TIER_2.get()));

        boolean pressureBlocked = p.threats.contains(PlanetThreat.PRESSURE) && !hasHullT2;
        boolean heatBlocked = p.threats.contains(PlanetThreat.HEAT) && !hasHeat;
        boolean radBlocked = p.threats.contains(PlanetThreat.RADIATION) && !hasRad;

        if (mission.type == SpaceMission.MissionType.STANDARD && (pressureBlocked || heatBlocked || radBlocked)) return MissionOutcome.ORBITAL_FAILURE;

        int threatScore = 0;
        // The score comes only from the pad: 30 when a pad was found and its durability is below
        // 40, otherwise 0.
        if (pad != null && pad.getDurability() < 40) threatScore += 30;
        // The random value is drawn even when the score is 0 and it goes unused.
        float roll = level.f_46441_.m_188501_() * 100f;

        if (threatScore == 0) return MissionOutcome.PERFECT;
        else if (threatScore <= 35) return roll < 75f ? MissionOutcome.PERFECT : MissionOutcome.PARTIAL;
        else return roll < 50f ? MissionOutcome.OVERWORLD_CRASH : MissionOutcome.ORBITAL_FAILURE;
    }

    /**
     * Sends only IN_FLIGHT, PERMANENT_ORBIT and FAILED missions. A null type or state is sent as
     * STANDARD or IN_FLIGHT.
     */
    private static List<SyncMissionsPacket.MissionData> createMissionDataList(ExolithSpaceSavedData data) {
        List<SyncMissionsPacket.MissionData> list = new ArrayList<>();
        for (SpaceMission m : data.getMissions()) {
            if (m.state == SpaceMission.State.IN_FLIGHT || m.state == SpaceMission.State.PERMANENT_ORBIT || m.state == SpaceMission.State.FAILED) {
                list.add(new SyncMissionsPacket.MissionData(m.missionId, m.planetId, m.launchPadPos, m.startTick, m.durationTicks, m.hasAntenna, m.hasEnergyModule, m.isDead, m.aetherDustCount, m.type != null ? m.type.name() : "STANDARD", m.state != null ? m.state.name() : "IN_FLIGHT", m.targetX, m.targetY));
            }
        }
        return list;
    }

    public static void syncUnlockedPlanetsToPlayer(ServerPlayer player) {
        // Reads the saved data of the level the player is currently in.
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(player.m_284548_());
        Networking.sendToClient(player, new SyncUnlockedPlanetsPacket(data.getUnlockedPlanets()));
    }

    public static void syncUnlockedPlanetsToAll(ServerLevel level) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
        // Broadcasts to every player in this level's dimension.
        Networking.sendToDimension(level.m_46472_(), new SyncUnlockedPlanetsPacket(data.getUnlockedPlanets()));
    }

    public static void syncMissionsToPlayer(ServerPlayer player) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(player.m_284548_());
        Networking.sendToClient(player, new SyncMissionsPacket(createMissionDataList(data)));
    }

    public static void syncMissionsToAll(ServerLevel level) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
        Networking.sendToDimension(level.m_46472_(), new SyncMissionsPacket(createMissionDataList(data)));
    }

    public static void syncCrashSitesToPlayer(ServerPlayer player) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(player.m_284548_());
        // Only non-null planet ids are sent, so a crash site stored without a planet id never
        // reaches clients.
        Networking.sendToClient(player, new SyncCrashSitesPacket(data.getCrashedSites().stream().map(s -> s.planetId).filter(Objects::nonNull).toList()));
    }

    public static void syncCrashSitesToAll(ServerLevel level) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
        Networking.sendToDimension(level.m_46472_(), new SyncCrashSitesPacket(data.getCrashedSites().stream().map(s -> s.planetId).filter(Objects::nonNull).toList()));
    }

    public static void syncAnomaliesToPlayer(ServerPlayer player) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(player.m_284548_());
        List<SyncAnomaliesPacket.AnomalyData> list = data.getAnomalies().stream()
                .map(a -> new SyncAnomaliesPacket.AnomalyData(a.id, a.x, a.y, a.expireTick, a.typeKey))
                .toList();
        Networking.sendToClient(player, new SyncAnomaliesPacket(list));
    }

    public static void syncAnomaliesToAll(ServerLevel level) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
        List<SyncAnomaliesPacket.AnomalyData> list = data.getAnomalies().stream()
                .map(a -> new SyncAnomaliesPacket.AnomalyData(a.id, a.x, a.y, a.expireTick, a.typeKey))
                .toList();
        Networking.sendToDimension(level.m_46472_(), new SyncAnomaliesPacket(list));
    }

    // --- SINCRONIZZAZIONE METEORITI ---
    public static void syncAsteroidsToPlayer(ServerPlayer player) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(player.m_284548_());
        List<SyncAsteroidsPacket.AsteroidData> list = data.getAsteroids().stream()
                .map(a -> new SyncAsteroidsPacket.AsteroidData(a.asteroidId, a.startX, a.startY, a.endX, a.endY, a.startTick, a.totalTicks, a.size, a.color, a.spin))
                .toList();
        Networking.sendToClient(player, new SyncAsteroidsPacket(list));
    }

    public static void syncAsteroidsToAll(ServerLevel level) {
        ExolithSpaceSavedData data = ExolithSpaceSavedData.get(level);
        List<SyncAsteroidsPacket.AsteroidData> list = data.getAsteroids().stream()
                .map(a -> new SyncAsteroidsPacket.AsteroidData(a.asteroidId, a.startX, a.startY, a.endX, a.endY, a.startTick, a.totalTicks, a.size, a.color, a.spin))
                .toList();
        Networking.sendToDimension(level.m_46472_(), new SyncAsteroidsPacket(list));
    }

    // ==========================================
    // LOGICA SALTO, ATTACCO, PROIETTILI E LANCI (GRAVITY STATION)
    // ==========================================
    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        // The map value is a mode. Null means the entity is not affected, and this handler acts
        // only on mode 2.
        Integer mode = GravityStationTile.AFFECTED_ENTITIES.get(entity);

        if (mode != null && mode == 2) {
            // Mode 2 replaces the jump's vertical speed with a fixed -0.1, so the entity cannot
            // rise, while its horizontal speed is kept.
            entity.m_20334_(entity.m_20184_().f_82479_, -0.1D, entity.m_20184_().f_82481_);
        }
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        Integer mode = GravityStationTile.AFFECTED_ENTITIES.get(player);
        if (mode != null && mode == 1) {
            Vec3 look = player.m_20154_();
            // Mode 1 gives recoil opposite the look direction. A player looking straight along +x
            // loses 0.14 of x velocity per attack.
            player.m_20256_(player.m_20184_().m_82546_(look.m_82490_(0.14D)));
            player.f_19864_ = true;
        }
    }

    @SubscribeEvent
    public static void onProjectileSpawn(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Projectile projectile) {
            // Projectiles with no living owner are ignored.
            if (projectile.m_19749_() instanceof LivingEntity shooter) {
                Integer mode = GravityStationTile.AFFECTED_ENTITIES.get(shooter);
                if (mode != null && mode == 1) {
                    Vec3 look = shooter.m_20154_();
                    // A projectile gives a slightly stronger push of 0.16 than a melee attack
                    // (0.14) or a toss (0.04).
                    shooter.m_20256_(shooter.m_20184_().m_82546_(look.m_82490_(0.16D)));
                    shooter.f_19864_ = true;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        Player player = event.getPlayer();
        Integer mode = GravityStationTile.AFFECTED_ENTITIES.get(player);
        if (mode != null && mode == 1) {
            Vec3 look = player.m_20154_();
            player.m_20256_(player.m_20184_().m_82546_(look.m_82490_(0.04D)));
            player.f_19864_ = true;
        }
    }

    // ==========================================
    // GESTIONE TICK DEL LIVELLO (METEOR SHOWER)
    // ==========================================
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Ticks the meteor shower once per END phase, only in the dimension the space simulation
        // uses.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46472_() == Level.f_46428_) {
                MeteorShowerManager.get(serverLevel).tick(serverLevel);
            }
        }
    }

    // ======================
    // ANCORE ORBITALI
    // ======================
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        if (stack.m_150930_(ItemRegistry.SPARK_OF_LIFE.get())) {
            if (state.m_60734_() instanceof CrystalEmptyBlock) {
                // Cancelled on both sides so the block's normal interaction never runs. The actual
                // work happens only on the server.
                event.setCanceled(true);

                if (!level.f_46443_) {
                    // The colour is read from the state captured before the block is broken below.
                    CrystalType col = state.m_61143_(CrystalEmptyBlock.COLOR);
                    ItemStack offhand = player.m_21206_();

                    // The block is removed with no drops, and the spark is then consumed.
                    level.m_46961_(pos, false);

                    stack.m_41774_(1);

                    level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 1.6f);
                    level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.PLAYERS, 0.8f, 1.4f);

                    ExolithParticles.send(level, Vec3.m_82512_(pos), "animateAnchorDeploy", Vec3.m_82512_(pos), col.getColor());

                    // Un orbitale rotto in mano secondaria viene sostituito, altrimenti se ne crea uno nuovo
                    if (offhand.m_41720_() instanceof OrbitalItem oi && oi.isBroken()) {
                        ItemStack repairedOrbital = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
                        OrbitalItem.setCrystalType(repairedOrbital, col);
                        OrbitalItem.setEnergy(repairedOrbital, 1000);
                        player.m_21008_(InteractionHand.OFF_HAND, repairedOrbital);
                    } else {
                        ItemStack newOrbital = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
                        OrbitalItem.setCrystalType(newOrbital, col);
                        OrbitalItem.setEnergy(newOrbital, 1000);
                        if (!player.m_150109_().m_36054_(newOrbital)) {
                            // If the inventory is full, the orbital drops at the block's centre.
                            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, newOrbital));
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();

        // The kit is given while isFirst() is false, and the flag is then set to true so later
        // logins skip it. The capability is synced to the client right after the change.
        if (!CapabilityRegistry.getCap(player).isFirst()) {
            CapabilityRegistry.getCap(player).setFirst(true);
            SyncCapabilityManager.sync(player);
            player.m_36356_(ItemRegistry.CODEX.get().m_7968_());
            player.m_36356_(ItemRegistry.ORBITAL_TIER_0.get().m_7968_());
        }
    }

    @SubscribeEvent
    public static void command(RegisterCommandsEvent event) {
        // /exolith reload needs permission level 2.
        event.getDispatcher().register(Commands.m_82127_("exolith")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    long worldSeed = ctx.getSource().m_81372_().m_7328_();
                    // The new seed comes from the world seed by a fixed XOR, so the same world
                    // gives the same map after each reload.
                    long newSeed = worldSeed ^ 0xEEFF00FFL;
                    SpaceManager.generate(newSeed);
                    // Clients get the seed, not the map, and rebuild it themselves with the same
                    // generation.
                    Networking.sendToDimension(Level.f_46428_, new SyncSpaceMapPacket(newSeed));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a[Exolith] Config reloaded"), true);
                    return 1;
                })));
    }
}
