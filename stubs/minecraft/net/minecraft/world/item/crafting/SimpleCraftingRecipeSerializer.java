// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) { this.factory = factory; }

    public T m_6729_(ResourceLocation id, JsonObject json) {
        // A non-string category fails here with Gson's own exception, or passes as a one-item
        // array, where Minecraft throws JsonSyntaxException.
        return factory.m_247224_(id, CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc"));
    }

    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) { return factory.m_247224_(id, buf.m_130066_(CraftingBookCategory.class)); }

    public void m_6178_(FriendlyByteBuf buf, T recipe) { buf.m_130068_(recipe.m_245232_()); }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T m_247224_(ResourceLocation id, CraftingBookCategory category);
    }
}
