/*
 * Runs a per-level meteor event as saved data: tick rolls once per night whether a shower starts,
 * then counts a timer down to each meteor fall and clears everything once the night branch stops
 * holding. Each fall goes first to a random spire tile in this level that can take it; otherwise a
 * falling meteor entity is spawned and aimed at ground 40 to 75 blocks from a random unprotected
 * player. The nested spawner carves the crater, either through the world-gen entry or the runtime
 * impact entry, and picks a land crater or an underwater melt by the fluid above the surface. The
 * timer, shower flag and night flag are saved under one data name, so a reload resumes the
 * countdown.
 */
package it.callefen.exolith.events;

import it.callefen.exolith.entity.FallingMeteorEntity;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.tiles.StarfallSpireTile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MeteorShowerManager extends SavedData {
    
    /**
     * Set on the first tick of the night branch so the shower roll happens only once per night,
     * and cleared on the first tick outside it.
     */
    private boolean nightChecked = false;
    private boolean active = false;
    /**
     * Ticks left until the next fall. The countdown only runs while this is positive, so -1 means
     * idle and never triggers a fall.
     */
    private int meteorTimer = -1;

    private static final String DATA_NAME = "exolith_meteor_shower";

    public boolean isActive() {
        return this.active;
    }


    /**
     * Returns the level's single stored instance under DATA_NAME, passing load for saved tags and
     * the no-argument constructor as the two ways to obtain it.
     */
    public static MeteorShowerManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            MeteorShowerManager::load,
            MeteorShowerManager::new,
            DATA_NAME
        );
    }

    /**
     * Reads back the three keys m_7176_ writes, so the key strings must stay identical in both
     * methods.
     */
    public static MeteorShowerManager load(CompoundTag tag) {
        MeteorShowerManager manager = new MeteorShowerManager();
        manager.nightChecked = tag.m_128471_("NightChecked");
        manager.active = tag.m_128471_("IsActive");
        manager.meteorTimer = tag.m_128451_("MeteorTimer");
        return manager;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("NightChecked", this.nightChecked);
        tag.m_128379_("IsActive", this.active);
        tag.m_128405_("MeteorTimer", this.meteorTimer);
        return tag;
    }

    /**
     * Meant to be called once per server tick for this level. The night branch both starts the
     * shower roll and runs the countdown, so no fall can happen outside it.
     */
    public void tick(ServerLevel level) {
        // Night Check and initialization
        if (level.m_46462_()) {
            if (!this.nightChecked) {
                this.nightChecked = true;
                
                // Probability of a meteor shower starting: set to 40%
                if (level.f_46441_.m_188501_() < 0.40f) {
                    startShower(level);
                } else {
                    this.active = false;
                    this.meteorTimer = 1200 + level.f_46441_.m_188503_(600);
                }
                this.m_77762_(); // Mark dirty
            }

            // Tick meteors
            if (this.meteorTimer > 0) {
                this.meteorTimer--;

                if (this.meteorTimer == 0) {
                    triggerMeteorFall(level);

                    // Calculate next meteor delay based on shower state
                    int minDelay = this.active ? 900 : 1200; // 45s or 60s
                    int randomSpread = this.active ? 300 : 600; // 15s or 30s
                    this.meteorTimer = minDelay + level.f_46441_.m_188503_(randomSpread);
                    
                    this.m_77762_(); // Mark dirty
                }
            }
        } else {
            // Reset for next night at the morning time
            if (this.nightChecked) {
                // Clearing the flag lets the next night roll again, and setting the timer to -1
                // keeps a countdown from this night from carrying into the next one.
                this.nightChecked = false;
                this.active = false;
                this.meteorTimer = -1;
                this.m_77762_();
            }
        }
    }

    /**
     * Called only from tick, on the first night tick whose roll succeeded. It also sends a gold
     * italic translatable warning to each player in the list m_6907_ returns.
     */
    private void startShower(ServerLevel level) {
        this.active = true;
        // First meteor of the shower falls after 800 to 1199 ticks
        this.meteorTimer = 800 + level.f_46441_.m_188503_(400);

        Component warningMsg = Component.m_237115_("exolith.meteorite_warn").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC);
        
        for (ServerPlayer player : level.m_6907_()) {
            player.m_213846_(warningMsg);
        }

        this.m_77762_();
    }

    private void triggerMeteorFall(ServerLevel level) {
        // With no players nothing falls, but tick still re-arms the timer, so the next attempt
        // comes at the usual interval.
        if (level.m_6907_().isEmpty()) return;

        // Starfall chance is higher during an active shower
        boolean isStarfall = level.f_46441_.m_188501_() < (this.active ? 0.4f : 0.25f);

        // Identify eligible spires in this level
        List<StarfallSpireTile> eligibleSpires = new ArrayList<>();
        // ACTIVE_SPIRES is a static collection shared by all levels, so spires whose level is not
        // this one are filtered out by the identity check.
        for (StarfallSpireTile spire : StarfallSpireTile.ACTIVE_SPIRES) {
            if (spire.m_58904_() == level && !spire.cannotFitMore() && spire.isPlayerNearbyCylindrical(level)) {
                eligibleSpires.add(spire);
            }
        }

        // Spires take priority. When any spire qualifies, one is picked uniformly at random and no
        // entity is spawned.
        if (!eligibleSpires.isEmpty()) {
            StarfallSpireTile chosenSpire = eligibleSpires.get(level.f_46441_.m_188503_(eligibleSpires.size()));
            chosenSpire.attractMeteor(isStarfall);
            return;
        }

        // Candidates are players for whom m_45527_ holds at their block position and who are not
        // covered by a spire. If none remain, this fall is skipped.
        List<ServerPlayer> unprotectedPlayers = level.m_6907_().stream()
                .filter(p -> level.m_45527_(p.m_20183_()) && !StarfallSpireTile.isPlayerProtected(p))
                .toList();

        if (unprotectedPlayers.isEmpty()) {
            return;
        }

        ServerPlayer player = unprotectedPlayers.get(level.f_46441_.m_188503_(unprotectedPlayers.size()));
        
        // Target a position 40 to 75 blocks away from the player
        int r = 40 + level.f_46441_.m_188503_(36);
        double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
        int targetXOffset = (int) Math.round(Math.cos(angle) * r);
        int targetZOffset = (int) Math.round(Math.sin(angle) * r);

        BlockPos targetBasePos = player.m_20183_().m_7918_(targetXOffset, 0, targetZOffset);
        BlockPos trueGround = findTrueGround(level, targetBasePos);

        if (trueGround != null) {
            // The impact point is the center of the ground block findTrueGround returns.
            Vec3 impactPoint = Vec3.m_82512_(trueGround);

            // Spawn further away with a varied trajectory (80 to 120 blocks distance)
            double spawnAngle = Math.toRadians(level.f_46441_.m_188500_() * 360.0);
            // The spawn point is pushed 80 to 120 blocks horizontally in a second random
            // direction, so the meteor comes in at a slant rather than straight down.
            double distance = 80.0 + (level.f_46441_.m_188500_() * 40.0);
            
            double spawnX = impactPoint.f_82479_ + (Math.cos(spawnAngle) * distance);
            double spawnZ = impactPoint.f_82481_ + (Math.sin(spawnAngle) * distance);
            
            // Spawn 110 to 130 blocks above the impact point, capped below the build height
            double spawnY = Math.min(level.m_151558_() - 10, impactPoint.f_82480_ + 110.0 + (level.f_46441_.m_188500_() * 20.0));
            Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);

            level.m_7967_(new FallingMeteorEntity(level, spawnPos, impactPoint, isStarfall));
        }
    }

    /**
     * Starts at the OCEAN_FLOOR heightmap position for the column and walks down. It skips blocks
     * in tag f_13035_, air blocks and blocks where m_60804_ fails, and returns the first block
     * that passes none of those checks. If it reaches m_141937_ without one, it returns the
     * heightmap position, so the result is never null.
     */
    private BlockPos findTrueGround(ServerLevel level, BlockPos basePos) {
        BlockPos topGround = level.m_5452_(Heightmap.Types.OCEAN_FLOOR, basePos);
        BlockPos.MutableBlockPos runner = topGround.m_122032_();

        while (runner.m_123342_() > level.m_141937_()) {
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(runner);
            if (!state.m_204336_(BlockTags.f_13035_) && !state.m_60795_() && state.m_60804_(level, runner)) {
                return runner.m_7949_();
            }
            runner.m_122184_(0, -1, 0);
        }
        return topGround;
    }

    // ==========================================
    // Meteor Spawner & Crater Generator
    // ==========================================

    public static class MeteoriteSpawner {

        /**
         * World-gen entry. It uses the caller's random source and, unlike the runtime path, has no
         * block-entity check, sound, particles or shockwave.
         */
        public static boolean placeMeteoriteWorldGen(WorldGenLevel level, BlockPos pos, RandomSource random, boolean isStarfall) {
            BlockPos topGround = findSurface(level, pos);
            if (topGround == null) return false;
            
            generateCrater(level, topGround, random, isStarfall);
            return true;
        }

        /**
         * Runtime impact. It returns false and changes nothing if no surface is found or a block
         * entity lies in the 7x5x7 box from two below to two above the surface.
         */
        public static boolean spawnMeteoriteImpact(ServerLevel level, BlockPos pos, boolean isStarfall) {
            BlockPos topGround = findSurface(level, pos);
            if (topGround == null) return false;

            // Abort if any block entity is nearby
            for (BlockPos checkPos : BlockPos.m_121940_(topGround.m_7918_(-3, -2, -3), topGround.m_7918_(3, 2, 3))) {
                if (level.m_7702_(checkPos) != null) {
                    return false; // Block entity present, abort impact
                }
            }

            // The level's own random source is used because no other source is passed on this
            // path.
            generateCrater(level, topGround, level.f_46441_, isStarfall);

            // Impact sounds and particles
            level.m_5594_(null, topGround, SoundEvents.f_11913_, SoundSource.WEATHER, 5.0F, 0.6F);
            level.m_5594_(null, topGround, SoundEvents.f_12090_, SoundSource.WEATHER, 4.0F, 0.8F);

            level.m_8767_(ParticleTypes.f_123812_, topGround.m_123341_() + 0.5, topGround.m_123342_() + 1.0, topGround.m_123343_() + 0.5, 4, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123756_, topGround.m_123341_() + 0.5, topGround.m_123342_() + 0.5, topGround.m_123343_() + 0.5, 45, 2.0, 1.0, 2.0, 0.3);
            level.m_8767_(ParticleTypes.f_123777_, topGround.m_123341_() + 0.5, topGround.m_123342_() + 1.5, topGround.m_123343_() + 0.5, 20, 1.0, 0.5, 1.0, 0.05);

            // Shockwave push to living entities
            double shockwaveRadius = 7.0;
            AABB shockwaveBox = new AABB(topGround).m_82400_(shockwaveRadius);
            // The query box is a cube 7 blocks out from the block, so entities in its corners lie
            // farther than 7 away and are dropped by the distance check.
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, shockwaveBox)) {
                double distance = entity.m_20182_().m_82554_(Vec3.m_82512_(topGround));
                if (distance >= shockwaveRadius) continue;
                // Example: an entity 3 blocks away gets a horizontal push of (7 − 3) × 0.2 = 0.8
                // directly away from the center. The vertical part is replaced by a fixed 0.35.
                Vec3 pushVec = entity.m_20182_().m_82546_(Vec3.m_82512_(topGround)).m_82541_()
                        .m_82490_((shockwaveRadius - distance) * 0.2);
                entity.m_5997_(pushVec.f_82479_, 0.35, pushVec.f_82481_);
            }

            return true;
        }

        /**
         * Scans from pos itself downward, stopping above m_141937_. It returns the first non-air
         * block with an empty fluid state for which m_280555_ holds. A null result makes both
         * entry points return false.
         */
        private static BlockPos findSurface(LevelAccessor level, BlockPos pos) {
            BlockPos.MutableBlockPos runner = pos.m_122032_();
            while (runner.m_123342_() > level.m_141937_()) {
                net.minecraft.world.level.block.state.BlockState state = level.m_8055_(runner);
                if (!state.m_60795_() && level.m_6425_(runner).m_76178_()) {
                    if (state.m_280555_()) return runner.m_7949_();
                }
                runner.m_122184_(0, -1, 0);
            }
            return null;
        }

        private static void generateCrater(LevelAccessor level, BlockPos center, RandomSource random, boolean isStarfall) {
            // The default state of one of the two registry meteorite blocks is chosen, depending
            // on isStarfall.
            BlockState coreBlock = (isStarfall ? BlockRegistry.STARFALL_METEORITE.get() : BlockRegistry.METEORITE.get()).m_49966_();
            
            // The fluid tested is the one in the block directly above the surface. Water there
            // selects the melt, which carves no air pocket.
            boolean isUnderwater = level.m_6425_(center.m_7494_()).m_205070_(FluidTags.f_13131_);
            if (isUnderwater) {
                generateUnderwaterMelt(level, center, random, coreBlock);
            } else {
                generateLandCrater(level, center, random, coreBlock);
            }
        }

        private static void generateLandCrater(LevelAccessor level, BlockPos center, RandomSource random, BlockState coreBlock) {
            // The core goes in first, and the loops below skip its cells: the carve skips the
            // center and the chosen neighbor, and the crust pass skips the center, the block
            // under it and the chosen neighbor.
            level.m_7731_(center, coreBlock, 3);
            if (random.m_188499_()) {
                level.m_7731_(center.m_7495_(), coreBlock, 3);
            }

            // The one neighbor direction is drawn always, even when the 40% roll places nothing,
            // and it keeps that cell safe from both passes below.
            Direction dir = Direction.Plane.HORIZONTAL.m_235690_(random);
            if (random.m_188501_() < 0.4f) {
                level.m_7731_(center.m_121945_(dir), coreBlock, 3);
            }

            int radius = 3;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double distance2D = Math.sqrt((x * x) + (z * z));
                    // The footprint is the columns within 3.2 of the center. For example, (3,1) at
                    // about 3.16 is kept and (3,2) at about 3.61 is skipped.
                    if (distance2D > radius + 0.2) continue;

                    for (int y = 0; y <= 2; y++) {
                        BlockPos targetPos = center.m_7918_(x, y, z);
                        // Height counts 1.5 times, which flattens the air pocket. At (2,0,0), y =
                        // 0 gives 2.0 < 2.5 and is carved, while y = 1 gives exactly 2.5 and is
                        // left. On the center column, only y = 1 is carved.
                        double scaledY = y * 1.5;
                        double distance3DScaled = Math.sqrt((x * x) + (scaledY * scaledY) + (z * z));
                        
                        if (distance3DScaled < radius - 0.5) {
                            if (!(x == 0 && y == 0 && z == 0) && !targetPos.equals(center.m_121945_(dir))) {
                                level.m_7731_(targetPos, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    }

                    // This pass runs after the carve of the same column, so the cell just cleared
                    // at y = 0 is air and is skipped by the check below.
                    for (int y = -2; y <= 0; y++) {
                        BlockPos targetPos = center.m_7918_(x, y, z);
                        if (targetPos.equals(center) || targetPos.equals(center.m_7495_()) || targetPos.equals(center.m_121945_(dir))) continue;

                        BlockState targetState = level.m_8055_(targetPos);
                        if (targetState.m_60795_()) continue;

                        double distance3D = Math.sqrt((x * x) + (y * y) + (z * z));
                        // Unlike the carve, this distance does not scale y, so the lining reaches
                        // a little deeper than the air pocket.
                        if (distance3D <= radius + 0.2) {
                            float chance = random.m_188501_();
                            // 70% of the cells become crust. Of the remaining 30%, f_50440_
                            // becomes f_50546_, f_50069_ becomes f_50652_, and any other block is
                            // left as it is.
                            if (chance < 0.70f) {
                                level.m_7731_(targetPos, getRandomCrustBlock(random), 3);
                            } else if (targetState.m_60713_(Blocks.f_50440_)) {
                                level.m_7731_(targetPos, Blocks.f_50546_.m_49966_(), 3);
                            } else if (targetState.m_60713_(Blocks.f_50069_)) {
                                level.m_7731_(targetPos, Blocks.f_50652_.m_49966_(), 3);
                            }

                            // 18% of the lined cells with air above them get f_50083_ placed on
                            // top.
                            if (random.m_188501_() < 0.18f && level.m_8055_(targetPos.m_7494_()).m_60795_()) {
                                level.m_7731_(targetPos.m_7494_(), Blocks.f_50083_.m_49966_(), 3);
                            }
                        }
                    }

                    // Rim cells form a ring at distance 2 to 3, one block above the center level.
                    // Each is filled with 25% chance, and only if it is empty and m_280296_ holds
                    // for the block under it.
                    if (distance2D >= radius - 1.0 && distance2D <= radius) {
                        if (random.m_188501_() < 0.25f) {
                            BlockPos rimPos = center.m_7918_(x, 1, z);
                            if (level.m_8055_(rimPos).m_60795_() && level.m_8055_(rimPos.m_7495_()).m_280296_()) {
                                level.m_7731_(rimPos, getRandomCrustBlock(random), 3);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Places the core as the land version does, but removes no blocks. Only the surface level
         * and the level below, around the center, can turn into crust.
         */
        private static void generateUnderwaterMelt(LevelAccessor level, BlockPos center, RandomSource random, BlockState coreBlock) {
            level.m_7731_(center, coreBlock, 3);
            if (random.m_188499_()) {
                level.m_7731_(center.m_7495_(), coreBlock, 3);
            }

            int radius = 3;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double distance2D = Math.sqrt((x * x) + (z * z));
                    // The center column is skipped because the core block already occupies it.
                    if (distance2D > radius + 0.2 || (x == 0 && z == 0)) continue;

                    for (int y = -1; y <= 0; y++) {
                        BlockPos targetPos = center.m_7918_(x, y, z);
                        BlockState targetState = level.m_8055_(targetPos);
                        
                        // Air cells and water cells are left alone, so crust only replaces solid
                        // blocks for which m_280555_ holds, each with 55% chance.
                        if (!targetState.m_60795_() && !level.m_6425_(targetPos).m_205070_(FluidTags.f_13131_)) {
                            if (targetState.m_280555_()) {
                                if (random.m_188501_() < 0.55f) {
                                    level.m_7731_(targetPos, getRandomCrustBlock(random), 3);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Distribution: 15% f_50730_, 55% split evenly between f_50137_ and f_152597_ (27.5%
         * each), 20% f_50450_ and 10% f_50652_.
         */
        private static BlockState getRandomCrustBlock(RandomSource random) {
            float chance = random.m_188501_();
            if (chance < 0.15f) {
                return Blocks.f_50730_.m_49966_();
            } else if (chance < 0.70f) {
                return (random.m_188499_() ? Blocks.f_50137_ : Blocks.f_152597_).m_49966_();
            } else if (chance < 0.90f) {
                return Blocks.f_50450_.m_49966_();
            } else {
                return Blocks.f_50652_.m_49966_();
            }
        }
    }
}
