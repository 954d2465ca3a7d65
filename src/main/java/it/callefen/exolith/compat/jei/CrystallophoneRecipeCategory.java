/*
 * Tells JEI how to show Crystallophone recipes: a type id tied to CrystallophoneRecipe, a cropped
 * background texture, the Crystallophone block as icon, and a layout of nine input slots and one
 * output slot. JEI builds the category once with its GUI helper, reads the type, title, background
 * and icon, then calls setRecipe for each recipe to place its ingredients at the SLOTS positions.
 */
package it.callefen.exolith.compat.jei;

import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.registry.BlockRegistry;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** JEI category for the Crystallophone machine recipe (custom recipe type). */
public class CrystallophoneRecipeCategory implements IRecipeCategory<CrystallophoneRecipe> {

    public static final ResourceLocation UID =
            new ResourceLocation("exolith", "crystallophone");
    /** JEI background texture; a {@code 226 × 110} region of it is drawn. */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("exolith", "textures/gui/crystallophone_jei.png");

    /**
     * The plugin reuses this one instance for recipes, the catalyst, recipe transfer and the
     * clickable area, so all of them point to this category.
     */
    public static final RecipeType<CrystallophoneRecipe> RECIPE_TYPE =
            new RecipeType<>(UID, CrystallophoneRecipe.class);

    /** Absolute JEI positions of the nine input slots. */
    private static final int[][] SLOTS = {
            //      x,   y
            { 42, 30 }, {  65, 33 }, { 87, 30 },
            { 45,  53 }, {  65, 53 }, { 85, 53 },
            { 42,  76 }, {  65, 73 }, { 87, 76 }
    };

    private final IDrawable background;
    private final IDrawable icon;

    public CrystallophoneRecipeCategory(IGuiHelper helper) {
        // Takes the 226 × 110 region at the top-left of the texture, and the declared 400 × 300
        // texture size is what JEI uses to turn those pixel values into texture coordinates.
        this.background = helper.drawableBuilder(TEXTURE, 0, 0, 226, 110)
                .setTextureSize(400, 300)
                .build();
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                new ItemStack(BlockRegistry.CRYSTALLOPHONE.get()));
    }

    @Override
    public RecipeType<CrystallophoneRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        // The title is the block's translation key, so it shows the same localized name as the
        // Crystallophone block.
        return Component.m_237115_("block.exolith.crystallophone");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CrystallophoneRecipe recipe, IFocusGroup focuses) {
        // Ingredient i goes into SLOTS[i], so the list order must follow the grid order left to
        // right, top to bottom.
        List<Ingredient> ingredients = recipe.m_7527_();

        // 3  × 3 crafting grid (INPUT slots)
        for (int i = 0; i < 9; i++) {
            IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.INPUT,
                    SLOTS[i][0], SLOTS[i][1]);
            // A list shorter than nine leaves the remaining slots empty; with four ingredients,
            // slots 0–3 are filled and 4–8 stay blank, and entries past index 8 are never shown.
            if (i < ingredients.size()) slot.addIngredients(ingredients.get(i));
        }

        // Output slot
        builder.addSlot(RecipeIngredientRole.OUTPUT, 145, 53)
                .addItemStack(recipe.m_8043_(null));
    }
}
