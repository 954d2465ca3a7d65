// Stand-in for Minecraft's BlastingRecipe (not available here): only what this mod's data needs.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float xp, int time) {
        super(RecipeType.f_44109_, id, group, category, ingredient, result, xp, time);
    }

    public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44092_; }
}
