/*
 * Holds a recipe that matches container slots to ingredients by position and returns one fixed
 * result. The nested Serializer builds it from JSON, where an empty object marks a slot that needs
 * no item. It also writes the recipe to the network buffer and reads it back in the same order.
 * CrystallophoneInput turns a plain item list into the container that the matcher checks.
 */
package it.callefen.exolith.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.callefen.exolith.registry.RecipeRegistry;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class CrystallophoneRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public CrystallophoneRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        if (container.m_6643_() < ingredients.size()) return false;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).test(container.m_8020_(i))) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // Returns a copy, so callers can change the crafted stack without changing the stored
        // result.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Ignores the ingredient count and only needs at least nine cells: 3×3 gives 9 and fits,
        // 2×2 gives 4 and does not.
        return width * height >= 9;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        // Returns the stored stack itself, not a copy.
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeRegistry.CRYSTALLOPHONE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeRegistry.CRYSTALLOPHONE_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<CrystallophoneRecipe> {
        @Override
        public CrystallophoneRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // Each array element becomes one ingredient, so positions in the JSON line up with
            // container slots in m_5818_.
            JsonArray ingArray = GsonHelper.m_13933_(json, "ingredients");
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            
            for (JsonElement e : ingArray) {
                // An empty object {} becomes the f_43901_ ingredient, which keeps its place in the
                // list instead of dropping the slot.
                if (e.isJsonObject() && e.getAsJsonObject().keySet().isEmpty()) {
                    ingredients.add(Ingredient.f_43901_);
                } else {
                    ingredients.add(Ingredient.m_43917_(e));
                }
            }

            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            
            return new CrystallophoneRecipe(id, ingredients, result);
        }

        @Override
        @Nullable
        public CrystallophoneRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Reads the count, then that many ingredients, then the result. This must stay in the
            // same order that m_6178_ writes.
            int size = buffer.m_130242_();
            // The list is filled to size first, so that set(i) has a slot to replace.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(size, Ingredient.f_43901_);
            for (int i = 0; i < size; i++) {
                ingredients.set(i, Ingredient.m_43940_(buffer));
            }
            ItemStack result = buffer.m_130267_();
            return new CrystallophoneRecipe(id, ingredients, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, CrystallophoneRecipe recipe) {
            // Writes in the order count, each ingredient, then result, which m_8005_ reads back in
            // the same sequence.
            buffer.m_130130_(recipe.ingredients.size());
            for (Ingredient ing : recipe.ingredients) {
                ing.m_43923_(buffer);
            }
            buffer.m_130055_(recipe.result);
        }
    }

    public static class CrystallophoneInput extends SimpleContainer {
        /**
         * List index i becomes slot i, which is the slot m_5818_ tests against ingredient i.
         */
        public CrystallophoneInput(List<ItemStack> items) {
            super(items.toArray(new ItemStack[0]));
        }
    }
}
