// Stand-in for JEI's runtime (not available here): loads @JeiPlugin classes and records what they register.
package mezz.jei.api.runtime;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableBuilder;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

public final class JeiRuntime implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IRecipeTransferRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper {

    public record TransferHandler(Class<?> menuClass, MenuType<?> menuType, RecipeType<?> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {}

    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(List.of(ingredient.m_43908_()));
            return this;
        }

        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }
    }

    public record Drawable(int width, int height, ItemStack item) implements IDrawable {
        public int getWidth() { return width; }

        public int getHeight() { return height; }

        public void draw(GuiGraphics g, int x, int y) {
            if (item != null) g.m_280480_(item, x, y);
            else g.m_280509_(x, y, x + width, y + height, 0xFFC6C6C6);
        }
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<TransferHandler> transferHandlers = new ArrayList<>();
    public final Map<Class<?>, IGuiContainerHandler<?>> guiHandlers = new LinkedHashMap<>();

    public static JeiRuntime load(String... packages) throws ReflectiveOperationException {
        JeiRuntime rt = new JeiRuntime();
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().acceptPackages(packages).scan()) {
            for (Class<?> c : scan.getClassesWithAnnotation(JeiPlugin.class.getName()).loadClasses())
                rt.plugins.add((IModPlugin) c.getConstructor().newInstance());
        }
        rt.plugins.forEach(p -> p.registerCategories(rt));
        rt.plugins.forEach(p -> p.registerRecipes(rt));
        rt.plugins.forEach(p -> p.registerRecipeCatalysts(rt));
        rt.plugins.forEach(p -> p.registerRecipeTransferHandlers(rt));
        rt.plugins.forEach(p -> p.registerGuiHandlers(rt));
        return rt;
    }

    public void addRecipeCategories(IRecipeCategory<?>... list) {
        for (IRecipeCategory<?> c : list) {
            if (categories.putIfAbsent(c.getRecipeType(), c) != null) throw new IllegalArgumentException("Duplicate category " + c.getRecipeType());
        }
    }

    public IJeiHelpers getJeiHelpers() { return this; }

    public IGuiHelper getGuiHelper() { return this; }

    public <T> void addRecipes(RecipeType<T> type, List<T> list) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(list);
    }

    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> t : types) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(catalyst);
    }

    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> menuClass, MenuType<C> menuType, RecipeType<R> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        transferHandlers.add(new TransferHandler(menuClass, menuType, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
    }

    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
        guiHandlers.put(screenClass, handler);
    }

    public IDrawableBuilder drawableBuilder(ResourceLocation texture, int u, int v, int width, int height) {
        return new IDrawableBuilder() {
            // The texture size is ignored, and the texture, u and v given to drawableBuilder are
            // never used, where JEI's builder keeps them to draw that part of the image.
            public IDrawableBuilder setTextureSize(int w, int h) { return this; }

            // Gives a drawable that paints a flat grey box of the given width and height, where
            // JEI's would draw the chosen texture region.
            public IDrawable build() { return new Drawable(width, height, null); }
        };
    }

    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new Drawable(16, 16, ingredient instanceof ItemStack s ? s : null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        // The focus group passed to setRecipe below always reports empty, where JEI passes the
        // ingredients the user looked recipes up by.
        List<Slot> slots = new ArrayList<>();
        ((IRecipeCategory<T>) categories.get(type)).setRecipe((role, x, y) -> {
            Slot s = new Slot(role, x, y, new ArrayList<>());
            slots.add(s);
            return s;
        }, recipe, () -> true);
        return slots;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<RecipeType<?>> clickAt(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        for (Map.Entry<Class<?>, IGuiContainerHandler<?>> e : guiHandlers.entrySet()) {
            if (!e.getKey().isInstance(screen)) continue;
            Collection<IGuiClickableArea> areas = ((IGuiContainerHandler) e.getValue()).getGuiClickableAreas(screen, mouseX, mouseY);
            for (IGuiClickableArea a : areas)
                if (a.contains(mouseX - screen.getGuiLeft(), mouseY - screen.getGuiTop())) return a.getRecipeTypes();
        }
        return List.of();
    }

    private static String name(Object o) {
        if (o instanceof ItemStack s) return s.m_41613_() + "x" + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_());
        if (o instanceof Recipe<?> r) return String.valueOf(r.m_6423_());
        return String.valueOf(o);
    }

    public List<String> describe() {
        List<String> out = new ArrayList<>();
        plugins.forEach(p -> out.add("plugin " + p.getPluginUid()));
        categories.forEach((t, c) -> out.add("category " + t.getUid() + " \"" + c.getTitle().getString() + "\" "
                + c.getBackground().getWidth() + "x" + c.getBackground().getHeight()));
        recipes.forEach((t, l) -> out.add("recipes " + t.getUid() + " (" + l.size() + "): "
                + l.stream().map(JeiRuntime::name).collect(Collectors.joining(", "))));
        catalysts.forEach((t, l) -> out.add("catalysts " + t.getUid() + ": " + l.stream().map(JeiRuntime::name).collect(Collectors.joining(", "))));
        transferHandlers.forEach(h -> out.add("transfer " + h.menuClass().getSimpleName() + " -> " + h.recipeType().getUid()
                + " recipe slots " + h.recipeSlotStart() + "+" + h.recipeSlotCount() + ", inventory " + h.inventorySlotStart() + "+" + h.inventorySlotCount()));
        guiHandlers.keySet().forEach(c -> out.add("gui handler " + c.getSimpleName()));
        return out;
    }
}
