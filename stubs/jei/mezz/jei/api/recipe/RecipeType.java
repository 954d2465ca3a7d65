// Stand-in for JEI's RecipeType (not available here): a recipe category's id and recipe class.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * This stub lacks JEI's getRecipeClass getter and static create factory.
 */
public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public ResourceLocation getUid() { return uid; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeType<?> t && t.uid.toString().equals(uid.toString()) && t.recipeClass == recipeClass;
    }

    @Override
    public int hashCode() { return uid.toString().hashCode(); }

    @Override
    public String toString() { return "RecipeType[" + uid + "]"; }
}
