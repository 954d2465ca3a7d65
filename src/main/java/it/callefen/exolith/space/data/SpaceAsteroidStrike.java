/*
 * Records one asteroid moving from a start point to an end point toward a target mission. It
 * stores the timing, its look (size, color, spin) and whether it hit. It can be written to a
 * CompoundTag and read back under thirteen matching keys. Every field except hitTarget is final,
 * so hitTarget is the only value that can change after construction.
 */
package it.callefen.exolith.space.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class SpaceAsteroidStrike {
    public final UUID asteroidId;
    public final UUID targetMissionId;
    public final float startX, startY;
    public final float endX, endY;
    public final long startTick;
    public final int impactTicks;
    public final int totalTicks;
    public final int size;
    public final int color;
    public final float spin;
    /**
     * Left mutable so a strike's outcome can be updated in place; save writes it under HitTarget.
     */
    public boolean hitTarget;

    public SpaceAsteroidStrike(UUID asteroidId, UUID targetMissionId, float startX, float startY, float endX, float endY,
            long startTick, int impactTicks, int totalTicks, int size, int color, float spin, boolean hitTarget) {
        this.asteroidId = asteroidId;
        this.targetMissionId = targetMissionId;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.startTick = startTick;
        this.impactTicks = impactTicks;
        this.totalTicks = totalTicks;
        this.size = size;
        this.color = color;
        this.spin = spin;
        this.hitTarget = hitTarget;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Both UUIDs are written without a null check, so asteroidId and targetMissionId must be
        // set before save is called.
        tag.m_128362_("AsteroidId", asteroidId);
        tag.m_128362_("TargetMissionId", targetMissionId);
        tag.m_128350_("StartX", startX);
        tag.m_128350_("StartY", startY);
        tag.m_128350_("EndX", endX);
        tag.m_128350_("EndY", endY);
        tag.m_128356_("StartTick", startTick);
        // Int fields use m_128405_ and must be read with m_128451_, while the long startTick uses
        // m_128356_ and m_128454_; mixing the pairs reads back the wrong values.
        tag.m_128405_("ImpactTicks", impactTicks);
        tag.m_128405_("TotalTicks", totalTicks);
        tag.m_128405_("Size", size);
        tag.m_128405_("Color", color);
        tag.m_128350_("Spin", spin);
        tag.m_128379_("HitTarget", hitTarget);
        return tag;
    }

    public static SpaceAsteroidStrike load(CompoundTag tag) {
        // Arguments follow the constructor's order exactly. Swapping two of the same type, such as
        // StartX and StartY or ImpactTicks and TotalTicks, still compiles but loads the wrong
        // values.
        return new SpaceAsteroidStrike(
                tag.m_128342_("AsteroidId"),
                tag.m_128342_("TargetMissionId"),
                tag.m_128457_("StartX"),
                tag.m_128457_("StartY"),
                tag.m_128457_("EndX"),
                tag.m_128457_("EndY"),
                tag.m_128454_("StartTick"),
                tag.m_128451_("ImpactTicks"),
                tag.m_128451_("TotalTicks"),
                tag.m_128451_("Size"),
                tag.m_128451_("Color"),
                tag.m_128457_("Spin"),
                tag.m_128471_("HitTarget"));
    }
}
