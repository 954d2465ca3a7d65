// Stand-in for JEI's IIngredientType (not available here): the kind of an ingredient.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
