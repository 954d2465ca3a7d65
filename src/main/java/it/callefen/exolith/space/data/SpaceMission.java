/*
 * Tracks one launched mission: its target and launch pad, its start tick, the time for one leg and
 * for the whole trip, its type and state, survival flags, satellite dust and battery timing,
 * carried loot and probe modules. The constructor derives deathTick and lastDustCollectTick from
 * startTick and oneWayTicks; load then overwrites both with the stored values. save and load use
 * matching keys, and load fills in defaults when OneWayTicks, Type, State or DeathTick are absent.
 * getArrivalTick gives the arrival time with a cap that keeps time free for the return.
 */
package it.callefen.exolith.space.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SpaceMission {
    public final UUID missionId;
    public final ResourceLocation planetId;
    public final BlockPos launchPadPos;
    public final long startTick;
    public final int durationTicks;
    public final int oneWayTicks;
    public final MissionType type;
    public boolean hasAntenna;
    /**
     * Read in the constructor to decide whether a satellite gets a battery deathTick.
     */
    public final boolean hasEnergyModule;
    public final float targetX;
    public final float targetY;
    public State state;

    public enum MissionType {
        STANDARD,
        SCAN,
        SATELLITE,
        RECOVERY
    }

    public enum State {
        IN_FLIGHT,
        COMPLETED,
        FAILED,
        PERMANENT_ORBIT
    }

    public boolean survivalChecked = false;
    public boolean taskCompleted = false;
    public boolean isDead = false;
    /**
     * A value of -1 means the mission has no battery death time.
     */
    public long deathTick = -1;

    // --- Satellite Resource Management ---
    public static final int MAX_AETHER_DUST = 16;
    public static final long SATELLITE_BATTERY_LIFETIME = 144000L; // 2 Hours
    public static final long DUST_COLLECT_INTERVAL = 36000L; // 30 Minutes

    public int aetherDustCount = 0;
    /**
     * Starts at the raw arrival tick (startTick plus oneWayTicks), not the capped value from
     * getArrivalTick.
     */
    public long lastDustCollectTick = 0;

    /**
     * The list references are final, but their contents are mutable; load adds the saved stacks
     * into these same lists.
     */
    public final List<ItemStack> carriedLoot = new ArrayList<>();
    public final List<ItemStack> probeModules = new ArrayList<>();

    public SpaceMission(UUID missionId, ResourceLocation planetId, BlockPos launchPadPos, long startTick,
            int durationTicks, int oneWayTicks, MissionType type, boolean hasAntenna, boolean hasEnergyModule,
            float targetX, float targetY, State state) {
        this.missionId = missionId;
        this.planetId = planetId;
        this.launchPadPos = launchPadPos;
        this.startTick = startTick;
        this.durationTicks = durationTicks;
        this.oneWayTicks = oneWayTicks;
        this.type = type;
        this.hasAntenna = hasAntenna;
        this.hasEnergyModule = hasEnergyModule;
        this.targetX = targetX;
        this.targetY = targetY;
        this.state = state;

        // Satellites without an energy module die once their battery runs out after arrival
        if (type == MissionType.SATELLITE && !hasEnergyModule) {
            // Worked example: startTick 1000 and oneWayTicks 6000 give 1000 + 6000 + 144000 =
            // 151000.
            this.deathTick = startTick + oneWayTicks + SATELLITE_BATTERY_LIFETIME;
        } else {
            this.deathTick = -1;
        }

        // oneWayTicks is cast to long before it is added, so the sum is done in long arithmetic;
        // with startTick 1000 and oneWayTicks 6000 the result is 7000.
        this.lastDustCollectTick = startTick + (long) oneWayTicks;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("MissionId", missionId);
        if (planetId != null) {
            tag.m_128359_("PlanetId", planetId.toString());
        }
        // The pad position is packed into one long with m_121878_ and unpacked in load with
        // BlockPos.m_122022_, so launchPadPos must be non-null when save is called.
        tag.m_128356_("LaunchPadPos", launchPadPos.m_121878_());
        tag.m_128356_("StartTick", startTick);
        tag.m_128405_("DurationTicks", durationTicks);
        tag.m_128405_("OneWayTicks", oneWayTicks);
        // A null type is saved as STANDARD and a null state as IN_FLIGHT, so a tag written by save
        // always holds names that valueOf in load accepts.
        tag.m_128359_("Type", type != null ? type.name() : MissionType.STANDARD.name());
        tag.m_128379_("HasAntenna", hasAntenna);
        tag.m_128379_("HasEnergyModule", hasEnergyModule);
        tag.m_128350_("TargetX", targetX);
        tag.m_128350_("TargetY", targetY);
        tag.m_128359_("State", state != null ? state.name() : State.IN_FLIGHT.name());
        tag.m_128379_("SurvivalChecked", survivalChecked);
        tag.m_128379_("TaskCompleted", taskCompleted);
        tag.m_128379_("IsDead", isDead);
        tag.m_128356_("DeathTick", deathTick);

        tag.m_128405_("AetherDustCount", aetherDustCount);
        tag.m_128356_("LastDustCollectTick", lastDustCollectTick);

        ListTag lootList = new ListTag();
        for (ItemStack stack : carriedLoot) {
            if (!stack.m_41619_()) {
                lootList.add(stack.m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("CarriedLoot", lootList);

        ListTag modulesList = new ListTag();
        for (ItemStack moduleStack : probeModules) {
            if (!moduleStack.m_41619_())
                modulesList.add(moduleStack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("ProbeModules", modulesList);

        return tag;
    }

    public static SpaceMission load(CompoundTag tag) {
        // When OneWayTicks is absent, half of DurationTicks is used, so 12000 gives 6000. Type and
        // State fall back to STANDARD and IN_FLIGHT when absent, but any other unknown name makes
        // valueOf throw IllegalArgumentException.
        SpaceMission mission = new SpaceMission(
                tag.m_128342_("MissionId"),
                tag.m_128441_("PlanetId") ? ResourceLocation.m_135820_(tag.m_128461_("PlanetId")) : null,
                BlockPos.m_122022_(tag.m_128454_("LaunchPadPos")),
                tag.m_128454_("StartTick"),
                tag.m_128451_("DurationTicks"),
                tag.m_128441_("OneWayTicks") ? tag.m_128451_("OneWayTicks") : tag.m_128451_("DurationTicks") / 2,
                MissionType
                        .valueOf(tag.m_128441_("Type") ? tag.m_128461_("Type") : MissionType.STANDARD.name()),
                tag.m_128471_("HasAntenna"),
                tag.m_128471_("HasEnergyModule"),
                tag.m_128457_("TargetX"),
                tag.m_128457_("TargetY"),
                State.valueOf(tag.m_128441_("State") ? tag.m_128461_("State") : State.IN_FLIGHT.name()));

        // These assignments replace the values the constructor just derived. A missing DeathTick
        // gives -1, even for a satellite without an energy module.
        mission.survivalChecked = tag.m_128471_("SurvivalChecked");
        mission.taskCompleted = tag.m_128471_("TaskCompleted");
        mission.isDead = tag.m_128471_("IsDead");
        mission.deathTick = tag.m_128441_("DeathTick") ? tag.m_128454_("DeathTick") : -1;

        mission.aetherDustCount = tag.m_128451_("AetherDustCount");
        // Read unconditionally, so the arrival tick the constructor computed is always replaced by
        // the value stored in the tag.
        mission.lastDustCollectTick = tag.m_128454_("LastDustCollectTick");

        // Both lists are read only when their key exists, so tags without them load with empty
        // lists.
        if (tag.m_128441_("CarriedLoot")) {
            ListTag lootList = tag.m_128437_("CarriedLoot", 10);
            for (int i = 0; i < lootList.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(lootList.m_128728_(i));
                if (!stack.m_41619_()) {
                    mission.carriedLoot.add(stack);
                }
            }
        }

        if (tag.m_128441_("ProbeModules")) {
            ListTag modulesList = tag.m_128437_("ProbeModules", 10);
            for (int i = 0; i < modulesList.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(modulesList.m_128728_(i));
                if (!stack.m_41619_()) {
                    mission.probeModules.add(stack);
                }
            }
        }

        return mission;
    }

    public long getArrivalTick() {
        // Cap the one-way time so short missions keep time to return (at least 100 ticks)
        int safeOneWay = Math.min(this.oneWayTicks, Math.max(100, (this.durationTicks - 200) / 2));
        return startTick + (long) safeOneWay;
    }
}
