// Stand-in for Minecraft's ShapedRecipe (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width, height;
    private final NonNullList<Ingredient> items;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height, NonNullList<Ingredient> items, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.items = items;
        this.result = result;
    }

    public ResourceLocation m_6423_() { return id; }

    public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }

    public CraftingBookCategory m_245232_() { return category; }

    public ItemStack m_8043_(RegistryAccess access) { return result; }

    public NonNullList<Ingredient> m_7527_() { return items; }

    public int m_44220_() { return width; }

    public boolean m_8004_(int w, int h) { return w >= width && h >= height; }

    public boolean m_5818_(CraftingContainer c, Level level) {
        for (int dx = 0; dx <= c.m_39347_() - width; dx++)
            for (int dy = 0; dy <= c.m_39346_() - height; dy++)
                if (matches(c, dx, dy, true) || matches(c, dx, dy, false)) return true;
        return false;
    }

    private boolean matches(CraftingContainer c, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < c.m_39347_(); x++) {
            for (int y = 0; y < c.m_39346_(); y++) {
                int rx = x - dx, ry = y - dy;
                Ingredient ing = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) ing = items.get((mirrored ? width - rx - 1 : rx) + ry * width);
                if (!ing.test(c.m_8020_(x + y * c.m_39347_()))) return false;
            }
        }
        return true;
    }

    public ItemStack m_5874_(CraftingContainer c, RegistryAccess access) { return result.m_41777_(); }

    public static ItemStack m_151274_(JsonObject json) {
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(Ingredient.itemById(json.get("item").getAsString()), count);
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + e.getKey() + "' is an invalid symbol (must be 1 character only).");
                if (" ".equals(e.getKey())) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(e.getKey(), Ingredient.m_43917_(e.getValue()));
            }
            var rows = json.getAsJsonArray("pattern");
            // Minecraft also rejects rows longer than 3 characters, but here any row width is
            // accepted as long as all rows are equal.
            if (rows.isEmpty() || rows.size() > 3) throw new JsonSyntaxException("Invalid pattern: must have 1 to 3 rows");
            // The pattern is used exactly as written, while Minecraft first trims blank leading
            // and trailing rows and columns. So a row " # " stays 3 wide here and fits a 3x3 grid
            // only with the item in the middle column, and never fits a 2x2 grid. Minecraft treats
            // it as 1 wide and accepts it in any column.
            int w = rows.get(0).getAsString().length(), h = rows.size();
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            java.util.Set<String> unused = new java.util.HashSet<>(key.keySet());
            for (int y = 0; y < h; y++) {
                String row = rows.get(y).getAsString();
                if (row.length() != w) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (int x = 0; x < w; x++) {
                    String c = row.substring(x, x + 1);
                    if (c.equals(" ")) continue;
                    if (!key.containsKey(c)) throw new JsonSyntaxException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    items.set(x + y * w, key.get(c));
                    unused.remove(c);
                }
            }
            if (!unused.isEmpty()) throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory cat = CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
            return new ShapedRecipe(id, group, cat, w, h, items, m_151274_(json.getAsJsonObject("result")));
        }

        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int w = buf.m_130242_(), h = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory cat = buf.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, group, cat, w, h, items, buf.m_130267_());
        }

        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe r) {
            buf.m_130130_(r.width);
            buf.m_130130_(r.height);
            buf.m_130070_(r.group);
            buf.m_130068_(r.category);
            for (Ingredient i : r.items) i.m_43923_(buf);
            buf.m_130055_(r.result);
        }
    }
}
