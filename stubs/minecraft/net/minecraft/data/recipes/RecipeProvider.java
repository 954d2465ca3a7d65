// Stand-in for Minecraft's RecipeProvider (not available here): writes the recipes a subclass builds to data/<ns>/recipes.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput output;

    public RecipeProvider(PackOutput output) { this.output = output; }

    protected abstract void m_245200_(Consumer<FinishedRecipe> writer);

    protected static JsonObject m_125977_(ItemLike item) {
        JsonArray ids = new JsonArray();
        ids.add(BuiltInRegistries.f_257033_.m_7981_(item.m_5456_()).toString());
        JsonObject predicate = new JsonObject(), conditions = new JsonObject(), criterion = new JsonObject();
        predicate.add("items", ids);
        JsonArray items = new JsonArray();
        items.add(predicate);
        conditions.add("items", items);
        criterion.addProperty("trigger", "minecraft:inventory_changed");
        criterion.add("conditions", conditions);
        return criterion;
    }

    @Override public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        // Minecraft throws on a duplicate recipe id and skips a null advancement; this stub checks
        // neither and writes both files for every recipe.
        m_245200_(r -> {
            writes.add(DataProvider.saveStable(cache, r.m_125966_(), output.file("data", r.m_6445_(), "recipes", ".json")));
            writes.add(DataProvider.saveStable(cache, r.m_5860_(), output.file("data", r.m_6445_(), "advancements/recipes", ".json")));
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override public String getName() { return "Recipes"; }
}
