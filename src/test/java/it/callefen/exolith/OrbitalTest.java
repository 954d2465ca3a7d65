/*
 * Tests orbitals and the per-player capability that holds the equipped orbital and an energy
 * crystal. An orbital used on a block is placed there, while one used in the air is equipped as a
 * companion. The companion follows the player and runs an ore radar that costs energy and has a
 * cooldown. Other tests check the awakening recipe, the starter items and spark awakening, and
 * that the capability is synced to the client, copied on clone and saved to NBT. The last tests
 * cover charging from the crystal and returning orbitals to their owner by sneak-click.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.entity.OrbitalEntity;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class OrbitalTest extends GameTest {

    /**
     * Builds a tier-1 orbital stack with the given crystal type, energy and module ids; passing no
     * ids gives an empty module list.
     */
    private static ItemStack orbital(CrystalType type, int energy, String... modules) {
        ItemStack stack = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
        OrbitalItem.setCrystalType(stack, type);
        OrbitalItem.setEnergy(stack, energy);
        ModulesComponent.set(stack, new ModulesComponent(List.of(modules)));
        return stack;
    }

    /**
     * Puts the stack in the slot that m_36062_ returns and selects that slot, so later uses act
     * with it.
     */
    private void holdNew(ItemStack stack) {
        int slot = game.player().m_150109_().m_36062_();
        game.player().m_150109_().m_6836_(slot, stack);
        game.hold(slot);
    }

    /**
     * Lists only the orbital entities still in the level.
     */
    private List<OrbitalEntity> orbitals() {
        return game.level().entities.stream().filter(e -> e instanceof OrbitalEntity o && !o.m_213877_()).map(OrbitalEntity.class::cast).toList();
    }

    /**
     * Returns the first stack of the item in the player's inventory, or the empty stack when there
     * is none.
     */
    private ItemStack find(Item item) {
        Inventory inv = game.player().m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) return inv.m_8020_(i);
        return ItemStack.f_41583_;
    }

    /**
     * Using the orbital on a block places it anchored and standalone at that block. Using the
     * second one in the air equips it as a companion and sets the capability's crystal type.
     */
    @Test
    void orbitalIsPlacedOrEquippedFollowsAndScansForOre() {
        holdNew(orbital(CrystalType.GREEN, 300));
        game.use(new BlockPos(2, 63, 2));
        OrbitalEntity placed = orbitals().get(0);
        assertTrue(placed.isAnchored() && placed.isStandalone());
        assertEquals(Optional.of(new BlockPos(2, 63, 2)), placed.getAnchorPos());
        holdNew(orbital(CrystalType.YELLOW, 1000, "utility_1"));
        game.useItem();
        assertEquals(List.of("[bar] Orbital placed.", "[bar] Orbital equipped."), game.messages());
        assertEquals(CrystalType.YELLOW, CapabilityRegistry.getCap(game.player()).getCrystalType());
        OrbitalEntity companion = orbitals().stream().filter(o -> !o.isStandalone()).findFirst().orElseThrow();
        // The player moves ten blocks on both x and z; after 60 ticks the companion must be within
        // 2.5 of them.
        game.player().m_6034_(12.5, 64, 12.5);
        game.tick(60);
        assertTrue(companion.m_20182_().m_82554_(game.player().m_20182_()) < 2.5, "companion left behind");
        // At game time 1000 the first radar use costs 40 of the 1000 energy. A second press at the
        // same game time only reports 40 s of recharge and costs nothing.
        game.level().gameTime = 1000;
        game.key("key.exolith.orbital_action");
        assertEquals(960, CapabilityRegistry.getCap(game.player()).getEnergy());
        game.key("key.exolith.orbital_action");
        assertEquals(List.of("[bar] Ore radar recharging: 40 s"), game.messages());
        assertEquals(960, CapabilityRegistry.getCap(game.player()).getEnergy());
    }

    /**
     * Items go in grid slots 0, 2, 4 and 6, so none are adjacent. Blue dye gives BLUE and no dye
     * gives WHITE. Purple dye, a second spark, a second dye or a missing spark give no recipe.
     * Every match yields a tier-1 orbital with 1000 energy.
     */
    @Test
    void awakeningRecipeNeedsOneBrokenOrbitalOneSparkAndAtMostOneAllowedDye() {
        ServerLevel level = game.level();
        Item blue = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("blue_dye"));
        Item purple = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("purple_dye"));
        Item red = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("red_dye"));
        Item[][] grids = { { ItemRegistry.ORBITAL_TIER_0.get(), ItemRegistry.SPARK_OF_LIFE.get(), blue },
                { ItemRegistry.SPARK_OF_LIFE.get(), ItemRegistry.ORBITAL_TIER_0.get() },
                { ItemRegistry.ORBITAL_TIER_0.get(), ItemRegistry.SPARK_OF_LIFE.get(), purple },
                { ItemRegistry.ORBITAL_TIER_0.get(), ItemRegistry.SPARK_OF_LIFE.get(), ItemRegistry.SPARK_OF_LIFE.get() },
                { ItemRegistry.ORBITAL_TIER_0.get(), ItemRegistry.SPARK_OF_LIFE.get(), blue, red },
                { ItemRegistry.ORBITAL_TIER_0.get(), blue } };
        CrystalType[] expected = { CrystalType.BLUE, CrystalType.WHITE, null, null, null, null };
        for (int g = 0; g < grids.length; g++) {
            TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
            for (int i = 0; i < grids[g].length; i++) grid.m_6836_(i * 2, new ItemStack(grids[g][i]));
            Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level);
            assertEquals(expected[g] != null, recipe.isPresent(), "grid " + g);
            if (recipe.isEmpty()) continue;
            ItemStack out = recipe.get().m_5874_(grid, level.m_9598_());
            assertTrue(out.m_150930_(ItemRegistry.ORBITAL_TIER_1.get()));
            assertEquals(expected[g], OrbitalItem.getCrystalType(out));
            assertEquals(1000, OrbitalItem.getEnergy(out));
        }
    }

    @Test
    void firstJoinGivesStarterItemsOnceAndSparkAwakensACrystal() {
        // A new player starts with the codex selected in slot 0 and a tier-0 orbital in slot 1;
        // posting the login event again adds nothing.
        assertEquals(List.of("0*: 1 exolith:exolith_codex", "1: 1 exolith:orbital_tier_0"), game.inventory());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player()));
        assertEquals(2, game.inventory().size());
        BlockPos pos = new BlockPos(2, 64, 2);
        // Using one of two sparks on a red crystal block removes the block and leaves a red tier-1
        // orbital with 1000 energy in the inventory.
        game.level().m_7731_(pos, BlockRegistry.CRYSTAL.get().m_49966_().m_61124_(CrystalEmptyBlock.COLOR, CrystalType.RED), 3);
        game.give("exolith:spark_of_life", 2);
        game.hold(2);
        game.use(pos);
        assertTrue(game.level().m_8055_(pos).m_60795_());
        assertEquals(1, find(ItemRegistry.SPARK_OF_LIFE.get()).m_41613_());
        ItemStack awakened = find(ItemRegistry.ORBITAL_TIER_1.get());
        assertEquals(CrystalType.RED, OrbitalItem.getCrystalType(awakened));
        assertEquals(1000, OrbitalItem.getEnergy(awakened));
    }

    @Test
    void playerDataSurvivesDeathAndReachesTheClient() {
        // The local player's client capability starts with isFirst true, and it receives the
        // crystal type and energy once the server player equips the orbital.
        ExolithCapability client = CapabilityRegistry.getCap(game.localPlayer());
        assertTrue(client.isFirst());
        holdNew(orbital(CrystalType.GREEN, 500));
        game.useItem();
        assertEquals(CrystalType.GREEN, client.getCrystalType());
        assertEquals(500, client.getEnergy());
        // An energy crystal in orbital-inventory slot 0 shows that the clone copies slot contents,
        // not only the flag, crystal type and energy.
        CapabilityRegistry.getCap(game.player()).getOrbitalInventory().setStackInSlot(0, new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get()));
        ServerPlayer reborn = new ServerPlayer(game, game.level(), "Player");
        // The Clone event is posted after the old player's capabilities are invalidated, and the
        // copy is still expected to carry every value.
        game.player().invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, game.player()));
        ExolithCapability after = CapabilityRegistry.getCap(reborn);
        assertTrue(after.isFirst());
        assertEquals(CrystalType.GREEN, after.getCrystalType());
        assertEquals(500, after.getEnergy());
        assertTrue(after.getEnergyCrystalStack().m_150930_(ItemRegistry.ENERGY_CRYSTAL.get()));
    }

    @Test
    void capabilitySavesFlagAndBothSlotsAndKeepsSlotsWhenTheTagHasNone() {
        ExolithCapability cap = new ExolithCapability();
        cap.setFirst(true);
        ItemStack crystal = new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get());
        EnergyCrystal.setStoredEnergy(crystal, 1234);
        // Slot 1 returns the crystal unchanged, while slot 0 takes it and returns an empty
        // remainder.
        assertEquals(crystal, cap.getOrbitalInventory().insertItem(1, crystal, false));
        assertTrue(cap.getOrbitalInventory().insertItem(0, crystal, false).m_41619_());
        cap.getOrbitalInventory().setStackInSlot(1, orbital(CrystalType.BLUE, 42));
        ExolithCapability loaded = new ExolithCapability();
        // A full round trip keeps the flag, the crystal's 1234 stored energy, and the orbital's
        // type and 42 energy.
        loaded.deserializeNBT(cap.serializeNBT());
        assertTrue(loaded.isFirst());
        assertEquals(1234, EnergyCrystal.getStoredEnergy(loaded.getEnergyCrystalStack()));
        assertEquals(CrystalType.BLUE, loaded.getCrystalType());
        assertEquals(42, loaded.getEnergy());
        // A fresh capability's tag has isFirst false. With its orbitalInventory entry removed,
        // loading it resets the flag but keeps the BLUE orbital already in slot 1.
        CompoundTag flagOnly = new ExolithCapability().serializeNBT();
        flagOnly.m_128473_("orbitalInventory");
        loaded.deserializeNBT(flagOnly);
        assertFalse(loaded.isFirst());
        assertEquals(CrystalType.BLUE, loaded.getCrystalType());
    }

    /**
     * Each tick moves at most 40 from the crystal. The orbital goes from 4900 to 4940 with 60 left
     * in the crystal, then to 4980 with 20 left, then takes the last 20 to reach 5000.
     */
    @Test
    void chargingMovesAtMost40FromTheCrystalAndNeverPastTheTierMaximum() {
        ExolithCapability cap = CapabilityRegistry.getCap(game.player());
        ItemStack crystal = new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get());
        EnergyCrystal.setStoredEnergy(crystal, 100);
        cap.getOrbitalInventory().setStackInSlot(0, crystal);
        cap.getOrbitalInventory().setStackInSlot(1, orbital(CrystalType.RED, 4900));
        cap.tickCharging(game.player(), game.level());
        assertEquals(4940, cap.getEnergy());
        assertEquals(60, EnergyCrystal.getStoredEnergy(crystal));
        cap.tickCharging(game.player(), game.level());
        cap.tickCharging(game.player(), game.level());
        // tier 1 holds 5000: 4980 needs only 20
        assertEquals(5000, cap.getEnergy());
        assertEquals(0, EnergyCrystal.getStoredEnergy(crystal));
        OrbitalItem.setEnergy(cap.getOrbitalStack(), 0);
        // With only 15 stored, a single tick moves all 15.
        EnergyCrystal.setStoredEnergy(crystal, 15);
        cap.tickCharging(game.player(), game.level());
        assertEquals(15, cap.getEnergy());
    }

    /**
     * A yellow orbital is placed and a blue one is equipped. The placed orbital gives PASS to a
     * sneaking player who is not its owner. The owner's sneak-clicks remove both, empty the
     * equipped slot and return each stack, with its tag, to slots 2 and 3.
     */
    @Test
    void sneakClickReturnsTheOrbitalOnlyToItsOwner() {
        holdNew(orbital(CrystalType.YELLOW, 700, "utility_1"));
        game.use(new BlockPos(2, 63, 2));
        holdNew(orbital(CrystalType.BLUE, 300));
        game.useItem();
        OrbitalEntity placed = orbitals().stream().filter(OrbitalEntity::isStandalone).findFirst().orElseThrow();
        OrbitalEntity companion = orbitals().stream().filter(o -> !o.isStandalone()).findFirst().orElseThrow();
        ServerPlayer other = new ServerPlayer(game, game.level(), "Other");
        other.m_20260_(true);
        assertEquals(InteractionResult.PASS, placed.m_6096_(other, InteractionHand.MAIN_HAND));
        game.player().m_20260_(true);
        placed.m_6096_(game.player(), InteractionHand.MAIN_HAND);
        companion.m_6096_(game.player(), InteractionHand.MAIN_HAND);
        assertTrue(placed.m_213877_() && companion.m_213877_());
        assertTrue(CapabilityRegistry.getCap(game.player()).getOrbitalStack().m_41619_());
        assertEquals(List.of("2*: 1 exolith:orbital_tier_1 {CrystalType:\"YELLOW\",Energy:700,modules:[\"utility_1\"]}",
                "3: 1 exolith:orbital_tier_1 {CrystalType:\"BLUE\",Energy:300}"), game.inventory().subList(2, 4));
    }
}
