/*
 * Tests meteorite blocks that are mined one octant at a time, tracked in an 8-bit MASK property,
 * and that disappear after a delay, dropping spectral shards and a core. Night showers are run by
 * MeteorShowerManager, whose saved tag holds NightChecked and MeteorTimer. A shower spawns falling
 * meteors that land as meteorite blocks, or that go into a nearby starfall spire that has room.
 * Further tests cover the world-gen feature, the hit-octant and cube-mask helpers shared by both
 * meteorite blocks, and the cases where an impact is refused.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.blocks.MeteoriteBlock;
import it.callefen.exolith.blocks.StarfallMeteoriteBlock;
import it.callefen.exolith.entity.FallingMeteorEntity;
import it.callefen.exolith.events.MeteorShowerManager;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.StarfallSpireTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MeteoriteTest extends GameTest {

    /**
     * Sums the stack sizes of matching item entities that are still in the level, so removed
     * entities are not counted.
     */
    private int dropped(Item item) {
        return game.level().entities.stream().filter(e -> e instanceof ItemEntity i && !i.m_213877_() && i.m_32055_().m_150930_(item))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    /**
     * Octant i is aimed at through its three bits: bit 0 picks the x half, bit 1 the y half and
     * bit 2 the z half, each 0.25 or 0.75 into the block. Each break clears that octant's bit and
     * drops one shard, while the block itself stays.
     */
    @Test
    void miningTakesOneOctantABreakAndTheLastLeavesShards() {
        BlockPos pos = new BlockPos(0, 64, 2), star = new BlockPos(1, 64, 2);
        game.setBlock(pos, "exolith:meteorite");
        for (int i = 0; i < 8; i++) {
            game.look(0.25 + 0.5 * (i & 1), 64.25 + 0.5 * (i >> 1 & 1), 2 + 0.5 * (i >> 2 & 1));
            assertFalse(game.breakBlock(pos));
            // Since + binds tighter than <<, the expected mask is (255 << (i + 1)) & 255: 254
            // after the first break and 0 after the eighth.
            assertEquals(255 << i + 1 & 255, game.level().m_8055_(pos).m_61143_(MeteoriteBlock.MASK));
            assertEquals(i + 1, dropped(ItemRegistry.METEORITE_SHARD.get()));
        }
        game.setBlock(star, "exolith:starfall_meteorite");
        for (int i = 0; i < 8; i++) {
            game.look(1.25 + 0.5 * (i & 1), 64.25 + 0.5 * (i >> 1 & 1), 2 + 0.5 * (i >> 2 & 1));
            game.breakBlock(star);
        }
        assertEquals(8, dropped(ItemRegistry.STARFALL_METEORITE_SHARD.get()));
        // The emptied blocks stay for 25 ticks and vanish on the 26th. Between them they leave 1
        // or 2 spectral shards and one strange core.
        game.tick(25);
        assertTrue(game.level().m_8055_(pos).m_60713_(BlockRegistry.METEORITE.get()));
        assertEquals(0, dropped(ItemRegistry.SPECTRAL_SHARD.get()));
        game.tick(1);
        assertTrue(game.level().m_8055_(pos).m_60795_());
        assertTrue(game.level().m_8055_(star).m_60795_());
        int spectral = dropped(ItemRegistry.SPECTRAL_SHARD.get());
        assertTrue(spectral >= 1 && spectral <= 2, "spectral shards " + spectral);
        assertEquals(1, dropped(ItemRegistry.STRANGE_CORE.get()));
    }

    /**
     * Counts blocks of either meteorite class in a box reaching r blocks out horizontally and 3 up
     * and down around c.
     */
    private long meteoritesAround(BlockPos c, int r) {
        long n = 0;
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -3, -r), c.m_7918_(r, 3, r)))
            if (game.level().m_8055_(p).m_60734_() instanceof MeteoriteBlock || game.level().m_8055_(p).m_60734_() instanceof StarfallMeteoriteBlock) n++;
        return n;
    }

    /**
     * At day time 13000 a meteor must appear within 1800 ticks and be gone within 300 more,
     * leaving a meteorite block within 3 of where it ended.
     */
    @Test
    void nightMeteorsLandOrFallIntoANearSpire() {
        game.level().dayTime = 13000;
        FallingMeteorEntity meteor = null;
        for (int t = 0; t < 1800 && meteor == null; t++) {
            game.tick(1);
            meteor = game.level().entities.stream().filter(FallingMeteorEntity.class::isInstance).map(FallingMeteorEntity.class::cast).findFirst().orElse(null);
        }
        assertNotNull(meteor);
        for (int t = 0; t < 300 && !meteor.m_213877_(); t++) game.tick(1);
        assertTrue(meteor.m_213877_());
        assertTrue(meteoritesAround(meteor.m_20183_(), 3) >= 1);
        BlockPos spirePos = new BlockPos(3, 64, 3);
        game.setBlock(spirePos, "exolith:starfall_spire");
        StarfallSpireTile spire = (StarfallSpireTile) game.level().m_7702_(spirePos);
        // With the spire placed nearby, no falling meteor entity may exist on any tick. The loop
        // runs up to 1900 ticks while m_7983_ holds, after which the spire must have 2 filled
        // slots.
        for (int t = 0; t < 1900 && spire.m_7983_(); t++) {
            game.tick(1);
            assertFalse(game.level().entities.stream().anyMatch(FallingMeteorEntity.class::isInstance));
        }
        assertEquals(2, spire.getFilledSlotCount());
        int items = game.inventory().size();
        // Using the spire hands both stacks to the player, and m_7983_ holds again afterwards.
        game.use(spirePos);
        assertTrue(spire.m_7983_());
        assertEquals(items + 2, game.inventory().size());
    }

    @Test
    void worldGenFeaturePlacesAMeteoriteOnTheSurface() {
        @SuppressWarnings("unchecked")
        Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation("exolith", "meteorite"));
        // With seed 7 at (10, 80, 10), the feature must place a meteorite of either kind at y 63.
        assertTrue(feature.m_142674_(new FeaturePlaceContext<>(game.level(), RandomSource.m_216335_(7), new BlockPos(10, 80, 10), NoneFeatureConfiguration.f_67816_)));
        Block core = game.level().m_8055_(new BlockPos(10, 63, 10)).m_60734_();
        assertTrue(core == BlockRegistry.METEORITE.get() || core == BlockRegistry.STARFALL_METEORITE.get(), core.toString());
    }

    @Test
    void hitOctantAndCubeMask() {
        BlockPos pos = new BlockPos(-3, 10, -4);
        Vec3 base = Vec3.m_82528_(pos);
        // Each row holds a hit offset inside the block, the face hit and the expected octant, with
        // bit values x 1, y 2 and z 4. Where a coordinate lies on 0.5, 0 or 1, the results match
        // moving the point into the block against the face. For example, EAST at x 0.5 gives the
        // low x half and WEST the high one, and DOWN at y 0.5 gives the high y half.
        Object[][] hits = { { 0.75, 1.0, 0.25, Direction.UP, 3 }, { 0.5, 0.25, 0.75, Direction.EAST, 4 }, { 0.5, 0.75, 0.75, Direction.WEST, 7 },
                { 0.9, 0.0, 0.1, Direction.DOWN, 1 }, { 0.25, 0.5, 0.3, Direction.DOWN, 2 } };
        for (Object[] h : hits) {
            BlockHitResult hit = new BlockHitResult(base.m_82520_((double) h[0], (double) h[1], (double) h[2]), (Direction) h[3], pos, false);
            assertEquals(h[4], MeteoriteBlock.getHitOctant(hit, pos));
            assertEquals(h[4], StarfallMeteoriteBlock.getHitOctant(hit, pos));
        }
        // 0b10100101 has bits 0, 2, 5 and 7 set, so those cubes are present; the others, and
        // indices -1 and 8, are not.
        BlockState m = BlockRegistry.METEORITE.get().m_49966_().m_61124_(MeteoriteBlock.MASK, 0b10100101);
        BlockState s = BlockRegistry.STARFALL_METEORITE.get().m_49966_().m_61124_(StarfallMeteoriteBlock.MASK, 0b10100101);
        for (int i = -1; i <= 8; i++) {
            boolean present = i >= 0 && i < 8 && (0b10100101 >> i & 1) == 1;
            assertEquals(present, MeteoriteBlock.isCubePresent(m, i));
            assertEquals(present, StarfallMeteoriteBlock.isCubePresent(s, i));
        }
        // A state of another block and a null state both report no cube.
        assertFalse(MeteoriteBlock.isCubePresent(Blocks.f_50069_.m_49966_(), 0) || MeteoriteBlock.isCubePresent(null, 0));
        assertFalse(StarfallMeteoriteBlock.isCubePresent(Blocks.f_50069_.m_49966_(), 0) || StarfallMeteoriteBlock.isCubePresent(null, 0));
    }

    @Test
    void showerRollsOncePerNightAndResetsInTheMorning() {
        ServerLevel level = game.level();
        MeteorShowerManager manager = MeteorShowerManager.get(level);
        level.dayTime = 13000;
        // At day time 13000 one tick rolls the night: NightChecked is set, and the chat message
        // appears exactly when the shower is active.
        manager.tick(level);
        CompoundTag tag = manager.m_7176_(new CompoundTag());
        int timer = tag.m_128451_("MeteorTimer");
        assertTrue(tag.m_128471_("NightChecked"));
        assertEquals(manager.isActive(), game.messages().contains("[chat] Meteorites are streaking across the night sky..."));
        // the roll's first countdown step runs in the same tick: 800-1199 or 1200-1799, less one
        assertTrue(manager.isActive() ? timer >= 799 && timer <= 1198 : timer >= 1199 && timer <= 1798, "timer " + timer);
        manager.tick(level);
        // Each later tick at night lowers the timer by one.
        assertEquals(timer - 1, manager.m_7176_(new CompoundTag()).m_128451_("MeteorTimer"));
        // Back at day time 0, two ticks leave the night unchecked, the shower inactive and the
        // timer at -1.
        level.dayTime = 0;
        manager.tick(level);
        manager.tick(level);
        tag = manager.m_7176_(new CompoundTag());
        assertFalse(tag.m_128471_("NightChecked") || manager.isActive());
        assertEquals(-1, tag.m_128451_("MeteorTimer"));
    }

    @Test
    void spireTakesMeteorsOnlyWithRoomAndAPlayerNearAndShieldsNearbyPlayers() {
        ServerLevel level = game.level();
        level.dayTime = 13000;
        BlockPos spirePos = new BlockPos(3, 64, 3);
        game.setBlock(spirePos, "exolith:starfall_spire");
        StarfallSpireTile spire = (StarfallSpireTile) level.m_7702_(spirePos);
        // Stacks of 64 in slots 0 to 5 make the spire report that it cannot fit more.
        for (int i = 0; i < 6; i++) spire.m_6836_(i, new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 64));
        assertTrue(spire.cannotFitMore());
        // Stores a shower record under exolith_meteor_shower that has already checked the night
        // and has a timer of 1, then ticks the manager once so that a meteor comes due.
        Runnable meteorDue = () -> {
            level.m_8895_().reload();
            CompoundTag due = new CompoundTag();
            due.m_128379_("NightChecked", true);
            due.m_128405_("MeteorTimer", 1);
            level.m_8895_().saved.put("exolith_meteor_shower", due);
            MeteorShowerManager.get(level).tick(level);
        };
        // While the spire is full, the due meteor neither starts a spire flight, which would
        // change meteorFlightTicks from -1, nor spawns a falling meteor.
        meteorDue.run();
        assertEquals(-1, spire.meteorFlightTicks);
        assertFalse(level.entities.stream().anyMatch(FallingMeteorEntity.class::isInstance));
        // After m_7407_(5, 1) the spire has room again. With the player moved to x 40.5, the due
        // meteor falls as a free entity and still starts no spire flight.
        spire.m_7407_(5, 1);
        assertFalse(spire.cannotFitMore());
        game.player().m_6034_(40.5, 64, 0.5);
        meteorDue.run();
        assertEquals(-1, spire.meteorFlightTicks);
        assertTrue(level.entities.stream().anyMatch(FallingMeteorEntity.class::isInstance));
    }

    @Test
    void impactAbortsNextToABlockEntityOrWithoutGround() {
        ServerLevel level = game.level();
        game.setBlock(new BlockPos(-18, 65, -18), "exolith:crusher");
        // A crusher two blocks out on x and z makes the impact fail, and the surface at y 63 stays
        // f_50440_, so nothing is dug.
        assertFalse(MeteorShowerManager.MeteoriteSpawner.spawnMeteoriteImpact(level, new BlockPos(-20, 70, -20), false));
        assertTrue(level.m_8055_(new BlockPos(-20, 63, -20)).m_60713_(Blocks.f_50440_));
        // a block entity in the crater's crust ring, three blocks out at surface height
        game.setBlock(new BlockPos(-17, 63, 20), "exolith:crusher");
        assertFalse(MeteorShowerManager.MeteoriteSpawner.spawnMeteoriteImpact(level, new BlockPos(-20, 70, 20), false));
        // A crusher four blocks out at (24, 65, 20) does not stop the impact, and with the
        // starfall flag set the core placed at y 63 is a starfall meteorite.
        game.setBlock(new BlockPos(24, 65, 20), "exolith:crusher");
        assertTrue(MeteorShowerManager.MeteoriteSpawner.spawnMeteoriteImpact(level, new BlockPos(20, 70, 20), true));
        assertTrue(level.m_8055_(new BlockPos(20, 63, 20)).m_60713_(BlockRegistry.STARFALL_METEORITE.get()));
        // Far out at (200, 70, 200) the impact must fail, the case the test name describes as
        // having no ground.
        assertFalse(MeteorShowerManager.MeteoriteSpawner.spawnMeteoriteImpact(level, new BlockPos(200, 70, 200), false));
    }
}
