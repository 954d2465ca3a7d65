/*
 * Exercises the crystallophone block through its screen, its menu and its recipe type inside a
 * live test world. One test drives the whole path with mouse clicks: filling the grid from the
 * hotbar, taking the crafted seed, switching to the modules tab and toggling a module on an
 * orbital. The other tests call the menu, the recipe manager and the recipe serializer directly.
 * Tests that use the menu place the block first, because the tile and the menu built at the same
 * position share its block entity and inventory.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.client.gui.CrystallophoneScreen;
import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.tiles.CrystallophoneTile;
import it.callefen.exolith.tiles.menu.CrystallophoneMenu;

import io.netty.buffer.Unpooled;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.IntConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class CrystallophoneTest extends GameTest {
    private final BlockPos pos = new BlockPos(3, 64, 3);

    /**
     * Places the block at pos and casts the block entity found there, so the test fails at once if
     * the crystallophone block does not carry a CrystallophoneTile.
     */
    private CrystallophoneTile crystallophone() {
        game.setBlock(pos, "exolith:crystallophone");
        return (CrystallophoneTile) game.level().m_7702_(pos);
    }

    /**
     * Cells are taken in order and null becomes the empty stack, so a grid can leave holes. The
     * input is exactly as long as the arguments: grid() is an empty input and eight arguments give
     * a short grid.
     */
    private static CrystallophoneRecipe.CrystallophoneInput grid(Item... cells) {
        return new CrystallophoneRecipe.CrystallophoneInput(Arrays.stream(cells).map(i -> i == null ? ItemStack.f_41583_ : new ItemStack(i)).toList());
    }

    @Test
    void gridFilledByClicksCraftsTheSeedAndTheModulesTabTogglesAModule() {
        CrystallophoneTile tile = crystallophone();
        Inventory inv = game.player().m_150109_();
        // Hotbar slots 2 to 5 get one dust each, 6 a shard and 8 a tier-1 orbital; through the
        // mapping noted below they are menu slots 42 to 46 and 48.
        for (int i = 2; i < 6; i++) inv.m_6836_(i, new ItemStack(ItemRegistry.SPECTRAL_DUST.get()));
        inv.m_6836_(6, new ItemStack(ItemRegistry.SPECTRAL_SHARD.get()));
        inv.m_6836_(8, new ItemStack(ItemRegistry.ORBITAL_TIER_1.get()));
        game.use(pos);
        CrystallophoneScreen screen = assertInstanceOf(CrystallophoneScreen.class, game.screen());
        assertInstanceOf(CrystallophoneMenu.class, game.player().f_36096_);
        // Each click aims 8 pixels right and down from the slot's position, offset by the screen's
        // left and top edge, so it lands inside the slot rather than on its corner.
        IntConsumer click = i -> {
            Slot s = screen.m_6262_().m_38853_(i);
            game.click(screen.getGuiLeft() + s.f_40220_ + 8, screen.getGuiTop() + s.f_40221_ + 8, 0);
        };
        // hotbar slot n is menu slot 40 + n
        for (int[] move : new int[][] {{42, 1}, {43, 3}, {44, 5}, {45, 7}, {46, 4}}) {
            // Each pair picks up a hotbar stack and drops it on a grid cell: 42→1, 43→3, 44→5 and
            // 45→7 put dust on the four edges, and 46→4 puts the shard in the middle, leaving the
            // corners empty as the seed recipe needs.
            click.accept(move[0]);
            click.accept(move[1]);
        }
        // Tile slot 9 is the output; it shows the seed as soon as the grid matches, with no craft
        // button.
        assertEquals(ItemRegistry.CRYSTAL_SEED.get(), tile.getInventory().getStackInSlot(9).m_41720_());
        // Taking the output and dropping it on empty hotbar slot 7 (menu 47) must consume the
        // single items in the grid, so all ten tile slots, grid and output, end up empty.
        click.accept(9);
        click.accept(47);
        assertEquals(ItemRegistry.CRYSTAL_SEED.get(), inv.m_8020_(7).m_41720_());
        for (int i = 0; i < 10; i++) assertTrue(tile.getInventory().getStackInSlot(i).m_41619_());
        // Toggles cost energy, so the tile is charged before the modules tab is used.
        tile.getEnergyStorage().receiveEnergy(1000, false);
        // The click at (78,10) switches to the modules tab; the two slot clicks after it move the
        // orbital from hotbar slot 8 (menu 48) into menu slot 10.
        game.click(screen.getGuiLeft() + 78, screen.getGuiTop() + 10, 0);
        click.accept(48);
        click.accept(10);
        // This click toggles the first module on the orbital in slot 10; the key press after it
        // leaves no screen open.
        game.click(screen.getGuiLeft() + 45, screen.getGuiTop() + 37, 0);
        game.key("256");
        assertNull(game.screen());
        // The orbital is searched for anywhere in the main inventory because the test does not fix
        // where it lands once the screen is closed.
        ItemStack orbital = inv.f_35974_.stream().filter(s -> s.m_150930_(ItemRegistry.ORBITAL_TIER_1.get())).findFirst().orElseThrow();
        assertEquals(List.of("attack_1"), ModulesComponent.get(orbital).modules());
    }

    @Test
    void recipesArePositionalWithEmptyCellsAndSurviveTheNetwork() {
        Level level = game.level();
        Item d = ItemRegistry.SPECTRAL_DUST.get(), s = ItemRegistry.SPECTRAL_SHARD.get();
        // The seed matches a plus of dust around a shard; swapping dust and shard, or adding dust
        // in the top-left corner, finds nothing, so matching is positional and empty cells must
        // stay empty.
        CrystallophoneRecipe seed = level.m_7465_().m_44015_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get(), grid(null, d, null, d, s, d, null, d, null), level).orElseThrow();
        assertEquals(new ResourceLocation("exolith", "crystal_seed"), seed.m_6423_());
        // Assembling from an empty grid still gives the seed, so the result does not depend on the
        // input's contents.
        assertEquals(ItemRegistry.CRYSTAL_SEED.get(), seed.m_5874_(grid(), level.m_9598_()).m_41720_());
        assertEquals(Optional.empty(), level.m_7465_().m_44015_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get(), grid(null, s, null, s, d, s, null, s, null), level));
        assertEquals(Optional.empty(), level.m_7465_().m_44015_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get(), grid(d, d, null, d, s, d, null, d, null), level));
        // Eight cells with the right items still fail; the ninth cell is required.
        assertFalse(seed.m_5818_(grid(null, d, null, d, s, d, null, d), level));
        // A recipe written to a fresh buffer and read back under the same id must keep the layout,
        // rejecting dust in cell 2, and keep the result item.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new CrystallophoneRecipe.Serializer().m_6178_(buf, seed);
        CrystallophoneRecipe copy = new CrystallophoneRecipe.Serializer().m_8005_(seed.m_6423_(), buf);
        assertTrue(copy.m_5818_(grid(null, d, null, d, s, d, null, d, null), level));
        assertFalse(copy.m_5818_(grid(null, d, d, d, s, d, null, d, null), level));
        assertEquals(ItemRegistry.CRYSTAL_SEED.get(), copy.m_8043_(level.m_9598_()).m_41720_());
    }

    @Test
    void moduleTogglesNeedTheTierTheEnergyAndFreeCapacity() {
        CrystallophoneTile tile = crystallophone();
        Player p = game.player();
        // The menu is built directly with container id 7 at pos, without a screen.
        CrystallophoneMenu menu = new CrystallophoneMenu(7, p.m_150109_(), pos);
        menu.m_38853_(10).m_5852_(new ItemStack(ItemRegistry.ORBITAL_TIER_0.get()));
        tile.getEnergyStorage().receiveEnergy(999, false);
        // Reading the messages here drops what was queued before, so later checks see only replies
        // to the toggles.
        game.messages();
        // A tier-0 orbital cannot take button 100 (ATTACK_1, tier 1).
        assertFalse(menu.m_6366_(p, 100));
        menu.m_38853_(10).m_5852_(new ItemStack(ItemRegistry.ORBITAL_TIER_1.get()));
        // 100 + ordinal: ATTACK_1, DEFENSE_1, UTILITY_1 need tier 1, ATTACK_2 (104) needs tier 2
        assertFalse(menu.m_6366_(p, 104));
        // Refusal for tier sends no message, while refusal for energy (999 of 1000) sends one.
        assertEquals(List.of(), game.messages());
        assertFalse(menu.m_6366_(p, 100));
        assertEquals(1, game.messages().size());
        // Three more 1000 bring the store to 3999.
        for (int i = 0; i < 3; i++) tile.getEnergyStorage().receiveEnergy(1000, false);
        assertTrue(menu.m_6366_(p, 100));
        assertTrue(menu.m_6366_(p, 101));
        // Button 102 is refused while two modules are on, though its tier (1) and the 1999 left
        // would allow it.
        assertFalse(menu.m_6366_(p, 102));
        // Pressing 100 again turns attack_1 off, leaving only defense_1.
        assertTrue(menu.m_6366_(p, 100));
        assertEquals(List.of("defense_1"), ModulesComponent.get(menu.getModifierOrbitalItem()).modules());
        // three toggles at 1000 each out of 3999; the refused one costs nothing
        assertEquals(999, tile.getEnergyStorage().getEnergyStored());
    }

    @Test
    void shiftClickCraftsEverythingAndRoutesCrystalsOrbitalsAndIngredientsByTab() {
        ItemStackHandler tileInv = crystallophone().getInventory();
        Player p = game.player();
        Inventory inv = p.m_150109_();
        CrystallophoneMenu menu = new CrystallophoneMenu(7, inv, pos);
        // Two of every ingredient fill the grid for two crafts.
        for (int i : new int[] {1, 3, 5, 7}) menu.m_38853_(i).m_5852_(new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), 2));
        menu.m_38853_(4).m_5852_(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), 2));
        // A quick move on output slot 9 crafts until the grid is used up: two seeds reach the
        // inventory and all ten tile slots end up empty.
        menu.m_150399_(9, 0, ClickType.QUICK_MOVE, p);
        assertEquals(2, inv.f_35974_.stream().filter(st -> st.m_150930_(ItemRegistry.CRYSTAL_SEED.get())).mapToInt(ItemStack::m_41613_).sum());
        for (int i = 0; i < 10; i++) assertTrue(tileInv.getStackInSlot(i).m_41619_());
        inv.m_6836_(2, new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get()));
        inv.m_6836_(3, new ItemStack(ItemRegistry.ORBITAL_TIER_1.get()));
        inv.m_6836_(4, new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), 5));
        // On the crafting tab, shift-clicking hotbar slots 2, 3 and 4 (menu 42 to 44) sends the
        // crystal to slot 11, the orbital to slot 12 and all five dust to tile slot 0, the first
        // grid cell.
        menu.m_7648_(p, 42);
        menu.m_7648_(p, 43);
        menu.m_7648_(p, 44);
        assertEquals(ItemRegistry.ENERGY_CRYSTAL.get(), menu.m_38853_(11).m_7993_().m_41720_());
        assertEquals(ItemRegistry.ORBITAL_TIER_1.get(), menu.m_38853_(12).m_7993_().m_41720_());
        assertEquals(5, tileInv.getStackInSlot(0).m_41613_());
        // Button TAB_MODULES switches the menu to the modules tab, which changes where
        // shift-clicks go.
        menu.m_6366_(p, CrystallophoneMenu.TAB_MODULES);
        inv.m_6836_(4, new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), 3));
        // After shift-clicking hotbar slot 1 (menu 41), the modifier slot holds a tier-0 orbital.
        menu.m_7648_(p, 41);
        // On the modules tab dust is not routed anywhere: the move returns empty, the three dust
        // stay in hotbar slot 4 and tile slot 0 keeps its 5.
        assertTrue(menu.m_7648_(p, 44).m_41619_());
        assertEquals(ItemRegistry.ORBITAL_TIER_0.get(), menu.getModifierOrbitalItem().m_41720_());
        assertEquals(3, inv.m_8020_(4).m_41613_());
        assertEquals(5, tileInv.getStackInSlot(0).m_41613_());
    }
}
