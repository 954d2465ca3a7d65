// Stand-in for JEI's IGuiClickableArea (not available here): a screen area that opens recipe categories.
package mezz.jei.api.gui.handlers;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IGuiClickableArea {
    boolean contains(double x, double y);

    List<RecipeType<?>> getRecipeTypes();

    /**
     * JEI's area also handles clicks and tooltips; this one only tests points and lists its recipe
     * types.
     */
    static IGuiClickableArea createBasic(int x, int y, int width, int height, RecipeType<?>... types) {
        List<RecipeType<?>> list = List.of(types);
        return new IGuiClickableArea() {
            public boolean contains(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
            public List<RecipeType<?>> getRecipeTypes() { return list; }
            public String toString() { return "area(" + x + "," + y + " " + width + "x" + height + ") -> " + list; }
        };
    }
}
