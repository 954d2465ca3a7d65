// Stand-in for Minecraft's SimpleCookingSerializer (not available here): only what this mod's data needs.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final CookieBaker<T> factory;
    private final int defaultTime;

    public SimpleCookingSerializer(CookieBaker<T> factory, int defaultTime) {
        this.factory = factory;
        this.defaultTime = defaultTime;
    }

    public T m_6729_(ResourceLocation id, JsonObject json) {
        String group = json.has("group") ? json.get("group").getAsString() : "";
        CookingBookCategory cat = CookingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
        JsonElement ing = json.get("ingredient");
        JsonElement res = json.get("result");
        // A missing result throws a NullPointerException here, where the game rejects the recipe
        // with a JsonSyntaxException.
        ItemStack result = res.isJsonObject() ? ShapedRecipe.m_151274_(res.getAsJsonObject()) : new ItemStack(Ingredient.itemById(res.getAsString()));
        float xp = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultTime;
        return factory.m_44352_(id, group, cat, Ingredient.m_43917_(ing), result, xp, time);
    }

    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        String group = buf.m_130277_();
        CookingBookCategory cat = buf.m_130066_(CookingBookCategory.class);
        Ingredient ing = Ingredient.m_43940_(buf);
        return factory.m_44352_(id, group, cat, ing, buf.m_130267_(), buf.readFloat(), buf.m_130242_());
    }

    public void m_6178_(FriendlyByteBuf buf, T r) {
        buf.m_130070_(r.f_43728_);
        buf.m_130068_(r.category);
        r.f_43729_.m_43923_(buf);
        buf.m_130055_(r.f_43730_);
        buf.writeFloat(r.f_43731_);
        buf.m_130130_(r.f_43732_);
    }

    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T m_44352_(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float xp, int time);
    }
}
