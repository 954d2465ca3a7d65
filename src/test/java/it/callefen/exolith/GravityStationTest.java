/*
 * Tests the gravity station, whose mode cycles 0 → 1 → 2 → 0 when it is used or cycleMode is
 * called. Mode 1 makes entities in its field weightless and damps their vertical motion, mode 2
 * puts an effect on the player, and both cost 5 energy per tick; mode 0 costs nothing. Entities
 * under a field are tracked in the static AFFECTED_ENTITIES map with the mode they are under,
 * which also changes jump and recoil, and entities are released when they leave, when the energy
 * runs out or when the block is broken.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.GravityStationTile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class GravityStationTest extends GameTest {
    private final BlockPos pos = new BlockPos(3, 64, 3);

    /**
     * Places the station at pos and charges it with the given energy before returning it.
     */
    private GravityStationTile station(int energy) {
        game.setBlock(pos, "exolith:gravity_station");
        GravityStationTile tile = (GravityStationTile) game.level().m_7702_(pos);
        tile.getEnergyStorage().receiveEnergy(energy, false);
        return tile;
    }

    @Test
    void rightClickCyclesModesThatFloatOrSlowNearbyEntitiesWhileSpendingEnergy() {
        GravityStationTile tile = station(0);
        Level level = game.level();
        ServerPlayer player = game.player();
        // With no energy, using the station leaves it in mode 0.
        game.use(pos);
        assertEquals(0, tile.getMode());
        tile.getEnergyStorage().receiveEnergy(100, false);
        ItemEntity item = new ItemEntity(level, 7.5, 66, 3.5, new ItemStack(ItemRegistry.METEORITE_SHARD.get()));
        level.m_7967_(item);
        game.use(pos);
        assertEquals(1, tile.getMode());
        // Switching to mode 1 gives the item an upward velocity of 0.34 at once.
        assertEquals(0.34, item.m_20184_().f_82480_, 1e-9);
        game.localPlayer().f_108618_.f_108572_ = true;
        game.tick(10);
        assertEquals(1, GravityStationTile.AFFECTED_ENTITIES.get(game.localPlayer()));
        assertEquals(player.m_20184_().f_82480_ + 0.04, game.localPlayer().m_20184_().f_82480_, 1e-9);
        assertTrue(player.m_20068_());
        assertTrue(item.m_20068_());
        assertTrue(Math.abs(item.m_20184_().f_82480_) <= 0.012);
        // Over the ten ticks in mode 1 the store falls from 100 to 50, 5 a tick.
        assertEquals(50, tile.getEnergyStorage().getEnergyStored());
        game.use(pos);
        game.tick(1);
        assertEquals(2, tile.getMode());
        assertFalse(player.m_20068_());
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        // One tick in mode 2 costs 5 more (50→45), and a tick in mode 0 costs nothing.
        assertEquals(45, tile.getEnergyStorage().getEnergyStored());
        game.use(pos);
        game.tick(1);
        assertEquals(0, tile.getMode());
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        assertEquals(45, tile.getEnergyStorage().getEnergyStored());
    }

    @Test
    void jumpsAndRecoilFollowTheModeOfTheFieldTheEntityIsIn() {
        GravityStationTile tile = station(100);
        ServerPlayer player = game.player();
        player.m_6135_();
        // With no field the jump velocity is 0.42.
        assertEquals(0.42, player.m_20184_().f_82480_, 1e-9);
        tile.cycleMode();
        game.tick(1);
        assertEquals(1, GravityStationTile.AFFECTED_ENTITIES.get(player));
        player.m_20256_(Vec3.f_82478_);
        // Under mode 1 these calls push the player along the look axis by 0.14 and then, holding a
        // shard, 0.04, while the jump velocity stays 0.42.
        player.m_5706_(new ItemEntity(game.level(), 2, 64, 2, new ItemStack(ItemRegistry.METEORITE_SHARD.get())));
        // looking along +z (yaw 0, pitch 0): recoil pushes towards -z
        assertEquals(-0.14, player.m_20184_().f_82481_, 1e-9);
        game.give("exolith:meteorite_shard", 1);
        game.hold(2);
        player.m_20256_(Vec3.f_82478_);
        player.m_182294_(false);
        assertEquals(-0.04, player.m_20184_().f_82481_, 1e-9);
        player.m_6135_();
        assertEquals(0.42, player.m_20184_().f_82480_, 1e-9);
        tile.cycleMode();
        game.tick(1);
        player.m_6135_();
        // Under mode 2 the jump velocity becomes −0.1.
        assertEquals(-0.1, player.m_20184_().f_82480_, 1e-9);
    }

    @Test
    void entitiesAreReleasedWhenTheyLeaveWhenThePowerRunsOutAndWhenTheStationGoes() {
        GravityStationTile tile = station(17);
        ServerPlayer player = game.player();
        Level level = game.level();
        ItemEntity item = new ItemEntity(level, 7.5, 66, 3.5, new ItemStack(ItemRegistry.METEORITE_SHARD.get()));
        level.m_7967_(item);
        // From 17 energy: three ticks at 5 leave 2, and on the fourth tick the station cannot pay,
        // so it falls back to mode 0 and releases the item.
        tile.cycleMode();
        game.tick(2);
        // Leaving the field releases the player and gives an effect, while the item still floats.
        player.m_6034_(30.5, 64, 30.5);
        game.tick(1);
        assertFalse(player.m_20068_());
        assertTrue(player.m_21023_(MobEffects.f_19591_));
        assertNull(GravityStationTile.AFFECTED_ENTITIES.get(player));
        assertTrue(item.m_20068_());
        game.tick(1);
        assertEquals(0, tile.getMode());
        assertFalse(item.m_20068_());
        assertEquals(2, tile.getEnergyStorage().getEnergyStored());
        tile.getEnergyStorage().receiveEnergy(100, false);
        player.m_6034_(3.5, 64, 3.5);
        tile.cycleMode();
        game.tick(1);
        assertTrue(player.m_20068_());
        // Breaking the station releases the player at once.
        game.breakBlock(pos);
        assertFalse(player.m_20068_());
        assertNull(GravityStationTile.AFFECTED_ENTITIES.get(player));
    }
}
