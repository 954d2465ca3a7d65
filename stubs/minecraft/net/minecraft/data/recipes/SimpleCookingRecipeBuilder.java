// Stand-in for Minecraft's SimpleCookingRecipeBuilder (not available here): builds smelting/blasting recipe JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder {
    private final String type;
    private final RecipeCategory category;
    private final Ingredient ingredient;
    private final ItemLike result;
    private final float experience;
    private final int time;
    private final Map<String, JsonObject> criteria = new LinkedHashMap<>();

    private SimpleCookingRecipeBuilder(String type, RecipeCategory category, Ingredient ingredient, ItemLike result, float experience, int time) {
        this.type = type;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.time = time;
    }

    public static SimpleCookingRecipeBuilder m_246179_(Ingredient in, RecipeCategory cat, ItemLike out, float xp, int time) { return new SimpleCookingRecipeBuilder("minecraft:smelting", cat, in, out, xp, time); }
    public static SimpleCookingRecipeBuilder m_245681_(Ingredient in, RecipeCategory cat, ItemLike out, float xp, int time) { return new SimpleCookingRecipeBuilder("minecraft:blasting", cat, in, out, xp, time); }

    public SimpleCookingRecipeBuilder m_126132_(String name, JsonObject criterion) { criteria.put(name, criterion); return this; }

    public void m_126140_(Consumer<FinishedRecipe> writer, ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", type);
        // Minecraft picks the cooking book category from the result item (edible gives food, a
        // block item gives blocks); this stub maps it from the RecipeCategory argument instead.
        recipe.addProperty("category", category == RecipeCategory.FOOD ? "food" : category == RecipeCategory.BUILDING_BLOCKS ? "blocks" : "misc");
        recipe.add("ingredient", ingredient.m_43942_());
        recipe.addProperty("result", BuiltInRegistries.f_257033_.m_7981_(result.m_5456_()).toString());
        recipe.addProperty("experience", experience);
        recipe.addProperty("cookingtime", time);
        JsonObject adv = new JsonObject(), crit = new JsonObject(), rewards = new JsonObject();
        // Unlike Minecraft, no has_the_recipe criterion and no requirements array are added, so
        // only the criteria given to m_126132_ are written.
        criteria.forEach(crit::add);
        adv.addProperty("parent", "minecraft:recipes/root");
        adv.add("criteria", crit);
        rewards.add("recipes", new com.google.gson.JsonArray());
        rewards.getAsJsonArray("recipes").add(id.toString());
        adv.add("rewards", rewards);
        writer.accept(new FinishedRecipe() {
            public ResourceLocation m_6445_() { return id; }
            public JsonObject m_125966_() { return recipe; }
            public JsonObject m_5860_() { return adv; }
        });
    }
}
