/*
 * Connects Exolith to JEI by registering the Crystallophone category and loading its recipes from
 * the client level's recipe manager. It also builds shapeless crafting recipes in code, only for
 * JEI, that show a tier 0 Orbital plus a Spark of life becoming a tier 1 Orbital, either plain or
 * with one of four dyes. It makes the Crystallophone block the category's catalyst, lets JEI move
 * items into the menu's 3×3 grid, and adds an area on the screen's crafting tab that opens the
 * category. Every registration uses CrystallophoneRecipeCategory.RECIPE_TYPE, so they all point to
 * the same category.
 */
package it.callefen.exolith.compat.jei;

import it.callefen.exolith.client.gui.CrystallophoneScreen;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.tiles.menu.CrystallophoneMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * JEI integration for Exolith's custom machine recipe types.
 *
 * <ul>
 *   <li>Crystallophone recipes ({@link CrystallophoneRecipeCategory}) — visible in JEI with a
 *       click-to-open area on the crafting tab.</li>
 * </ul>
 */
@JeiPlugin
public class ExolithJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("exolith", "jei_plugin");
    }

    // ── Categories ────────────────────────────────────────────────────────────

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The category must exist for RECIPE_TYPE, because the recipes, catalyst and transfer
        // handler below all refer to that type.
        registration.addRecipeCategories(
                new CrystallophoneRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    // ── Recipes ───────────────────────────────────────────────────────────────

    /**
     * Registers the Crystallophone recipes and display-only vanilla crafting recipes for
     * <b>Orbital awakening</b> (tier 0 + Spark of life, optionally with a dye).
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level loaded, nothing is added: neither the Crystallophone recipes nor
        // the awakening recipes.
        if (level != null) {
            RecipeManager manager = level.m_7465_();
            // The list holds whatever Crystallophone recipes the client level's recipe manager
            // holds at this moment.
            List<CrystallophoneRecipe> crystallophoneRecipes =
                    manager.m_44013_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get());
            registration.addRecipes(CrystallophoneRecipeCategory.RECIPE_TYPE, crystallophoneRecipes);

            // These recipes are never added to the recipe manager, only passed to JEI, so they
            // change what JEI shows and not what can be crafted.
            List<CraftingRecipe> transmutations = new ArrayList<>();
            // Result of the undyed recipe: a tier 1 Orbital with a WHITE crystal and 1000 energy.
            ItemStack dflt = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
            OrbitalItem.setCrystalType(dflt, CrystalType.WHITE);
            OrbitalItem.setEnergy(dflt, 1000);
            // All five recipes share the group string "exolith:orbital_awakening" but have
            // different ids.
            transmutations.add(new ShapelessRecipe(
                    new ResourceLocation("exolith", "orbital_awakening_default"),
                    "exolith:orbital_awakening",
                    CraftingBookCategory.MISC,
                    dflt,
                    NonNullList.m_122783_(
                            Ingredient.f_43901_,
                            Ingredient.m_43929_(ItemRegistry.ORBITAL_TIER_0.get()),
                            Ingredient.m_43929_(ItemRegistry.SPARK_OF_LIFE.get()))));

            // Four dyes plus the default give five awakening recipes in total.
            DyeColor[] dyed = {
                    DyeColor.BLUE, DyeColor.GREEN, DyeColor.RED, DyeColor.YELLOW,
            };
            for (DyeColor color : dyed) {
                ItemStack stack = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
                // Each dye maps to the crystal of the same name, so a RED dye gives a RED crystal;
                // the energy stays at 1000, as in the default recipe.
                OrbitalItem.setCrystalType(stack, getCrystalType(color));
                OrbitalItem.setEnergy(stack, 1000);
                DyeItem dyeItem = DyeItem.m_41082_(color);
                // The id gets a suffix from color.m_41065_(), so each dyed recipe has its own id,
                // separate from orbital_awakening_default.
                transmutations.add(new ShapelessRecipe(
                        new ResourceLocation("exolith",
                                "orbital_awakening_" + color.m_41065_()),
                        "exolith:orbital_awakening",
                        CraftingBookCategory.MISC,
                        stack,
                        NonNullList.m_122783_(Ingredient.f_43901_,
                                Ingredient.m_43929_(ItemRegistry.ORBITAL_TIER_0.get()),
                                Ingredient.m_43929_(ItemRegistry.SPARK_OF_LIFE.get()),
                                Ingredient.m_43929_(dyeItem))));
            }
            // The recipes are registered under JEI's vanilla crafting type, so they appear in its
            // crafting category.
            registration.addRecipes(RecipeTypes.CRAFTING, transmutations);
        }
    }

    /**
     * Target {@link CrystalType} for each dye-based Orbital awakening recipe.
     */
    private static CrystalType getCrystalType(DyeColor color) {
        // Only the four colours in the dyed array reach this switch, so the WHITE default is never
        // hit from registerRecipes.
        return switch (color) {
            case BLUE -> CrystalType.BLUE;
            case GREEN -> CrystalType.GREEN;
            case RED -> CrystalType.RED;
            case YELLOW -> CrystalType.YELLOW;
            default -> CrystalType.WHITE;
        };
    }

    // ── Recipe catalysts ──────────────────────────────────────────────────────

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // With this catalyst, looking up uses of the Crystallophone block item in JEI lists this
        // category.
        registration.addRecipeCatalyst(
                new ItemStack(BlockRegistry.CRYSTALLOPHONE.get()),
                CrystallophoneRecipeCategory.RECIPE_TYPE);
    }

    // ── Recipe transfer (fill the JEI crafting-grid layout with items from the inventory) ───────

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The menu layout assumed here: slots 0–8 are the grid, 9–12 are the menu's other slots,
        // and 13–48 are the player inventory (13 + 36 − 1 = 48); changing the menu's slot order
        // means updating these numbers.
        registration.addRecipeTransferHandler(CrystallophoneMenu.class,
                MenuRegistry.CRYSTALLOPHONE_MENU.get(),
                CrystallophoneRecipeCategory.RECIPE_TYPE,
                0,   // craft slot index start
                9,   // craft slot count (3×3)
                13,  // player inventory index start (after CrystallophoneMenu slots 0–12)
                36); // 27 storage + 9 hotbar
    }

    // ── GUI → category shortcuts (clickable area on the crafting tab opens the category) ──

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(CrystallophoneScreen.class, new IGuiContainerHandler<>() {
            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(
                    CrystallophoneScreen gui, double mouseX, double mouseY) {
                // Other tabs return an empty list, so the clickable area exists only on the
                // crafting tab.
                if (!gui.isCraftingTab()) return Collections.emptyList();
                // A 30 × 30 area with its corner at (110, 30) on the screen opens the
                // Crystallophone category when clicked.
                return List.of(IGuiClickableArea.createBasic(
                        110, 30, 30, 30, CrystallophoneRecipeCategory.RECIPE_TYPE));
            }
        });
    }
}
