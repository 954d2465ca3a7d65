// Stand-in for Minecraft's Ingredient (not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<Object> values;
    private ItemStack[] items;

    private Ingredient(List<Object> values) { this.values = values; }

    public static Ingredient m_43929_(ItemLike... items) {
        return m_43927_(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        List<Object> v = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) v.add(s);
        return v.isEmpty() ? f_43901_ : new Ingredient(v);
    }

    public ItemStack[] m_43908_() {
        if (items == null) {
            List<ItemStack> out = new ArrayList<>();
            for (Object v : values) {
                if (v instanceof ItemStack s) out.add(s);
                else for (Item i : tagItems((ResourceLocation) v)) out.add(new ItemStack(i));
            }
            items = out.toArray(new ItemStack[0]);
        }
        return items;
    }

    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : m_43908_()) if (stack.m_150930_(s.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() { return values.isEmpty(); }

    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] s = m_43908_();
        buf.m_130130_(s.length);
        for (ItemStack i : s) buf.m_130055_(i);
    }

    /**
     * Empty stacks read here are dropped by m_43927_, and if all are empty the shared empty
     * ingredient is returned; Minecraft keeps every stack it reads.
     */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        ItemStack[] s = new ItemStack[buf.m_130242_()];
        for (int i = 0; i < s.length; i++) s[i] = buf.m_130267_();
        return m_43927_(s);
    }

    public JsonElement m_43942_() {
        JsonArray arr = new JsonArray();
        for (Object v : values) {
            JsonObject o = new JsonObject();
            if (v instanceof ItemStack s) o.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString());
            else o.addProperty("tag", v.toString());
            arr.add(o);
        }
        return arr.size() == 1 ? arr.get(0) : arr;
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Object> v = new ArrayList<>();
        if (json.isJsonArray()) {
            if (json.getAsJsonArray().isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : json.getAsJsonArray()) v.add(value(e.getAsJsonObject()));
        } else if (json.isJsonObject()) v.add(value(json.getAsJsonObject()));
        else throw new JsonSyntaxException("Expected item to be object or array of objects");
        return new Ingredient(v);
    }

    private static Object value(JsonObject o) {
        if (o.has("item") && o.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (o.has("item")) return new ItemStack(itemById(o.get("item").getAsString()));
        if (o.has("tag")) return new ResourceLocation(o.get("tag").getAsString());
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    static Item itemById(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        // Air gets the same "Unknown item" error here, whereas Minecraft reports air separately as
        // an empty ingredient that is not allowed.
        if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return item;
    }

    private static List<Item> tagItems(ResourceLocation tag) {
        TagKey<Item> key = TagKey.m_203882_(Registries.ITEM, tag);
        List<Item> out = new ArrayList<>();
        for (Item i : BuiltInRegistries.f_257033_) if (key.contains(i)) out.add(i);
        return out;
    }
}
