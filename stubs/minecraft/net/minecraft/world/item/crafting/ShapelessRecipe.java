// Stand-in for Minecraft's ShapelessRecipe (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    public ResourceLocation m_6423_() { return id; }

    public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44077_; }

    public CraftingBookCategory m_245232_() { return category; }

    public ItemStack m_8043_(RegistryAccess access) { return result; }

    public NonNullList<Ingredient> m_7527_() { return ingredients; }

    public boolean m_8004_(int w, int h) { return w * h >= ingredients.size(); }

    public boolean m_5818_(CraftingContainer c, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < c.m_6643_(); i++) if (!c.m_8020_(i).m_41619_()) stacks.add(c.m_8020_(i));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    /**
     * Backtracks over the free ingredients so each stack gets one of its own; the game answers the
     * same question through its stacked-contents counter instead.
     */
    private boolean assign(List<ItemStack> stacks, int n, boolean[] used) {
        if (n == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (used[i] || !ingredients.get(i).test(stacks.get(n))) continue;
            used[i] = true;
            if (assign(stacks, n + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    public ItemStack m_5874_(CraftingContainer c, RegistryAccess access) { return result.m_41777_(); }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            NonNullList<Ingredient> ings = NonNullList.m_122779_();
            for (JsonElement e : json.getAsJsonArray("ingredients")) {
                Ingredient i = Ingredient.m_43917_(e);
                if (!i.m_43947_()) ings.add(i);
            }
            if (ings.isEmpty()) throw new JsonSyntaxException("No ingredients for shapeless recipe");
            if (ings.size() > 9) throw new JsonSyntaxException("Too many ingredients for shapeless recipe");
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory cat = CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
            return new ShapelessRecipe(id, group, cat, ShapedRecipe.m_151274_(json.getAsJsonObject("result")), ings);
        }

        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            CraftingBookCategory cat = buf.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> ings = NonNullList.m_122780_(buf.m_130242_(), Ingredient.f_43901_);
            for (int i = 0; i < ings.size(); i++) ings.set(i, Ingredient.m_43940_(buf));
            return new ShapelessRecipe(id, group, cat, buf.m_130267_(), ings);
        }

        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe r) {
            buf.m_130070_(r.group);
            buf.m_130068_(r.category);
            buf.m_130130_(r.ingredients.size());
            for (Ingredient i : r.ingredients) i.m_43923_(buf);
            buf.m_130055_(r.result);
        }
    }
}
