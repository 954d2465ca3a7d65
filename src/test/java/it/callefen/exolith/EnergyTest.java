/*
 * Tests the energy network: the accumulator store kept as world data, refractive lenses that pull
 * from a source and push to one linked target, the diffusive lens that spreads charge around it,
 * and the energy crystal that binds to an accumulator and feeds the equipped orbital. Accumulator
 * energy is held in ExolithEnergyData keyed by position, so tests charge and read accumulators
 * there, while lenses and machines are read through their block entity's energy capability. Some
 * tests build ExolithEnergyData alone to check its limits and saving without a world.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.capability.ExolithEnergyData;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.DiffusiveLensTile;
import it.callefen.exolith.tiles.RefractiveLensTile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

class EnergyTest extends GameTest {

    /**
     * Reads the energy capability with a null side; a block entity without it yields null and the
     * test fails with a NullPointerException.
     */
    private int stored(BlockPos pos) {
        return game.level().m_7702_(pos).getCapability(ForgeCapabilities.ENERGY, null).orElse(null).getEnergyStored();
    }

    /**
     * Uses the source, then the target, with whatever is held, and returns the last message, the
     * reply to the second use.
     */
    private String link(BlockPos from, BlockPos to) {
        game.use(from);
        game.use(to);
        List<String> messages = game.messages();
        return messages.get(messages.size() - 1);
    }

    @Test
    void accumulatorReportsWhatItStoresInTheWorldData() {
        BlockPos pos = new BlockPos(2, 64, 0);
        game.give("exolith:accumulator", 1);
        game.hold(2);
        // Using the block below with the accumulator held places it at pos; using pos then reports
        // its store.
        game.use(pos.m_7495_());
        game.use(pos);
        ExolithEnergyData data = ExolithEnergyData.get(game.level());
        // All 25000 fit under the 50,000 capacity; taking 1234 leaves 23,766, which the second
        // report shows, after the first report showed 0 on the fresh block.
        assertEquals(25000, data.receiveEnergy(pos, 25000, false));
        assertEquals(1234, data.extractEnergy(pos, 1234, false));
        game.use(pos);
        assertEquals(List.of("[chat] Accumulator: 0 / 50,000 EE", "[chat] Accumulator: 23,766 / 50,000 EE"), game.messages());
        // Breaking the block removes its entry from the world data.
        game.breakBlock(pos);
        assertFalse(data.hasAccumulator(pos));
    }

    @Test
    void refractiveLensCarriesAccumulatorEnergyToAMachineAndRefusesALoop() {
        BlockPos acc = new BlockPos(2, 64, 0), lens = new BlockPos(4, 64, 0), crusher = new BlockPos(6, 64, 0), lens2 = new BlockPos(4, 64, 2);
        game.setBlock(acc, "exolith:accumulator");
        game.setBlock(lens, "exolith:refractive_lens");
        game.setBlock(lens2, "exolith:refractive_lens");
        game.setBlock(crusher, "exolith:crusher");
        // The accumulator starts with 5000.
        ExolithEnergyData.get(game.level()).receiveEnergy(acc, 5000, false);
        game.give("exolith:spectral_resonator", 1);
        game.hold(2);
        assertEquals("[bar] Lens linked to the accumulator.", link(acc, lens));
        game.use(lens);
        // a plain click would put the resonator into the crusher, so the target is clicked sneaking
        game.sneak(true);
        game.use(crusher);
        assertEquals("[bar] Lens linked to Crusher.", game.messages().get(1));
        game.sneak(false);
        // In one tick the lens pulls 1000 into its buffer (5000→4000) and passes 200 to the
        // crusher, keeping 800: 200 + 800 = 1000.
        game.tick(1);
        assertEquals(200, stored(crusher));
        // the lens pulls only the 1000 its buffer takes, so no energy is lost on the way
        assertEquals(4000, stored(acc));
        assertEquals(800, stored(lens));
        assertTrue(((RefractiveLensTile) game.level().m_7702_(lens)).isTransmitting());
        // lens2 may feed lens, but lens feeding lens2 would close a loop, so that link is refused
        // and lens keeps the crusher as its target.
        assertEquals("[bar] Lens linked to Refractive Lens.", link(lens2, lens));
        assertEquals("[bar] Lenses cannot form a loop.", link(lens, lens2));
        assertEquals(crusher, ((RefractiveLensTile) game.level().m_7702_(lens)).getLinkedTarget());
    }

    @Test
    void diffusiveLensSpreadsItsChargeToReceiversInRange() {
        // The crusher is 3 blocks and the station 4 blocks from the lens; the far crusher is 9
        // blocks away.
        BlockPos lens = new BlockPos(0, 64, 4), crusher = new BlockPos(3, 64, 4), station = new BlockPos(0, 64, 8), far = new BlockPos(9, 64, 4);
        game.setBlock(lens, "exolith:diffusive_lens");
        game.setBlock(crusher, "exolith:crusher");
        game.setBlock(station, "exolith:gravity_station");
        game.setBlock(far, "exolith:crusher");
        DiffusiveLensTile tile = (DiffusiveLensTile) game.level().m_7702_(lens);
        // The lens gets 200 in two calls of 100.
        tile.getEnergyStorage().receiveEnergy(100, false);
        tile.getEnergyStorage().receiveEnergy(100, false);
        game.tick(45);
        // After 45 ticks the 200 is split 100 to each receiver in range and the far crusher gets
        // none.
        assertEquals(0, stored(lens));
        assertEquals(100, stored(crusher));
        assertEquals(100, stored(station));
        assertEquals(0, stored(far));
    }

    @Test
    void energyCrystalBindsRechargesAndFeedsTheEquippedOrbital() {
        BlockPos acc = new BlockPos(2, 64, 0);
        game.setBlock(acc, "exolith:accumulator");
        ExolithEnergyData data = ExolithEnergyData.get(game.level());
        data.receiveEnergy(acc, 300, false);
        game.give("exolith:energy_crystal", 1);
        game.hold(2);
        // Using the crystal on the accumulator binds it and takes all 300, under the crystal's
        // 10,000 capacity.
        game.use(acc);
        assertEquals(List.of("[bar] Bound to 2, 64, 0 (300 / 10,000 EE)"), game.messages());
        ItemStack crystal = game.player().m_150109_().m_8020_(2);
        assertEquals(300, EnergyCrystal.getStoredEnergy(crystal));
        data.receiveEnergy(acc, 1000, false);
        game.tick(20);
        // In 20 ticks one recharge of 100 moves from the accumulator (1000→900) to the crystal
        // (300→400).
        assertEquals(400, EnergyCrystal.getStoredEnergy(crystal));
        assertEquals(900, data.getEnergy(acc));
        ExolithCapability cap = CapabilityRegistry.getCap(game.player());
        cap.getOrbitalInventory().setStackInSlot(1, new ItemStack(ItemRegistry.ORBITAL_TIER_1.get()));
        // The crystal is moved out of hotbar slot 2 into orbital-inventory slot 0, with a tier-1
        // orbital in slot 1.
        cap.getOrbitalInventory().setStackInSlot(0, game.player().m_150109_().m_8016_(2));
        // every 4 ticks the crystal pulls 100 from the accumulator and hands 40 to the orbital
        game.tick(20);
        // Five rounds in 20 ticks: the accumulator drops 900→400, the orbital gets 5×40 = 200, and
        // the crystal ends at 400 + 500 − 200 = 700.
        assertEquals(200, OrbitalItem.getEnergy(cap.getOrbitalStack()));
        assertEquals(400, data.getEnergy(acc));
        assertEquals(700, EnergyCrystal.getStoredEnergy(cap.getEnergyCrystalStack()));
    }

    @Test
    void energyDataMovesEnergyOnlyForRegisteredAccumulatorsWithinCapacity() {
        ExolithEnergyData data = new ExolithEnergyData();
        BlockPos pos = new BlockPos(1, 2, 3);
        // An unregistered position takes nothing.
        assertEquals(0, data.receiveEnergy(pos, 100, false));
        data.registerAccumulator(pos);
        // Simulating 60000 reports the 50,000 that would fit but stores nothing.
        assertEquals(50000, data.receiveEnergy(pos, 60000, true));
        assertEquals(0, data.getEnergy(pos));
        assertEquals(49990, data.receiveEnergy(pos, 49990, false));
        // After 49990 only 10 fit, and a full store takes 0.
        assertEquals(10, data.receiveEnergy(pos, 100, false));
        assertEquals(0, data.receiveEnergy(pos, 1, false));
        assertEquals(50000, data.extractEnergy(pos, 60000, true));
        // A negative request moves nothing.
        assertEquals(0, data.extractEnergy(pos, -5, false));
        assertEquals(30000, data.extractEnergy(pos, 30000, false));
        // Registering again keeps the 20000 already stored instead of resetting it.
        data.registerAccumulator(pos);
        assertEquals(20000, data.getEnergy(pos));
        data.removeAccumulator(pos);
        assertEquals(0, data.extractEnergy(pos, 100, false));
        assertFalse(data.hasAccumulator(pos));
    }

    @Test
    void energyDataSurvivesSaveAndLoad() {
        ExolithEnergyData data = new ExolithEnergyData();
        BlockPos a = new BlockPos(1, -2, 3), b = new BlockPos(-7, 70, 0);
        data.registerAccumulator(a);
        data.registerAccumulator(b);
        data.receiveEnergy(a, 1234, false);
        // The store is saved into a new tag and loaded back; the negative coordinates check that
        // positions survive, and b stays registered with 0.
        ExolithEnergyData loaded = ExolithEnergyData.load(data.m_7176_(new CompoundTag()));
        assertEquals(1234, loaded.getEnergy(a));
        assertTrue(loaded.hasAccumulator(b));
        assertEquals(0, loaded.getEnergy(b));
        assertFalse(loaded.hasAccumulator(new BlockPos(0, 0, 0)));
    }

    @Test
    void refractiveLensRefusesLongerLoopsAndAcceptsChains() {
        BlockPos a = new BlockPos(2, 64, 0), b = new BlockPos(4, 64, 0), c = new BlockPos(6, 64, 0), crusher = new BlockPos(8, 64, 0);
        for (BlockPos p : List.of(a, b, c)) game.setBlock(p, "exolith:refractive_lens");
        game.setBlock(crusher, "exolith:crusher");
        RefractiveLensTile lensA = (RefractiveLensTile) game.level().m_7702_(a), lensB = (RefractiveLensTile) game.level().m_7702_(b), lensC = (RefractiveLensTile) game.level().m_7702_(c);
        // A chain a→b→c→crusher is accepted; c→a would close a loop of three and a→a one of one,
        // so both are refused and the old targets stay.
        assertTrue(lensA.setLinkedTarget(b));
        assertTrue(lensB.setLinkedTarget(c));
        assertTrue(lensC.setLinkedTarget(crusher));
        assertFalse(lensC.setLinkedTarget(a));
        assertEquals(crusher, lensC.getLinkedTarget());
        assertFalse(lensA.setLinkedTarget(a));
        assertEquals(b, lensA.getLinkedTarget());
    }

    @Test
    void energyCrystalTakesOnlyWhatItLacksAndAtMost100ARecharge() {
        BlockPos acc = new BlockPos(2, 64, 0);
        game.setBlock(acc, "exolith:accumulator");
        ExolithEnergyData data = ExolithEnergyData.get(game.level());
        data.receiveEnergy(acc, 5000, false);
        game.give("exolith:energy_crystal", 1);
        ItemStack crystal = game.player().m_150109_().m_8020_(2);
        EnergyCrystal.setStoredEnergy(crystal, 7500);
        game.hold(2);
        game.use(acc);
        // Binding at 7500 takes only the 2500 the crystal lacks, so the accumulator drops
        // 5000→2500.
        assertEquals(10000, EnergyCrystal.getStoredEnergy(crystal));
        assertEquals(2500, data.getEnergy(acc));
        EnergyCrystal.rechargeFromBoundAccumulator(crystal, game.level());
        // A full crystal takes nothing on recharge.
        assertEquals(2500, data.getEnergy(acc));
        EnergyCrystal.setStoredEnergy(crystal, 9950);
        EnergyCrystal.rechargeFromBoundAccumulator(crystal, game.level());
        assertEquals(10000, EnergyCrystal.getStoredEnergy(crystal));
        EnergyCrystal.setStoredEnergy(crystal, 0);
        EnergyCrystal.rechargeFromBoundAccumulator(crystal, game.level());
        assertEquals(100, EnergyCrystal.getStoredEnergy(crystal));
        // 9950 takes 50 and 0 takes at most 100, so the accumulator ends at 2500 − 50 − 100 =
        // 2350.
        assertEquals(2350, data.getEnergy(acc));
        game.breakBlock(acc);
        EnergyCrystal.rechargeFromBoundAccumulator(crystal, game.level());
        // Once the accumulator is gone the recharge adds nothing.
        assertEquals(100, EnergyCrystal.getStoredEnergy(crystal));
        ItemStack unbound = new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get());
        EnergyCrystal.setStoredEnergy(unbound, 30);
        // An unbound crystal gives at most what it holds: 30 of the 50 asked, leaving it empty.
        assertEquals(30, EnergyCrystal.extractEnergy(unbound, 50, game.level()));
        assertEquals(0, EnergyCrystal.getStoredEnergy(unbound));
    }
}
