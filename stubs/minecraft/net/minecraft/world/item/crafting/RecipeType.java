// Stand-in for Minecraft's RecipeType (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Only three types exist here; Minecraft also has smoking, campfire cooking, stonecutting and
     * smithing.
     */
    RecipeType<CraftingRecipe> f_44107_ = register("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");
    RecipeType<BlastingRecipe> f_44109_ = register("blasting");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, simple(new ResourceLocation(id)));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            public String toString() { return id.toString(); }
        };
    }
}
