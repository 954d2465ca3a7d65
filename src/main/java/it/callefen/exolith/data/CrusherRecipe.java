/*
 * Holds one crusher recipe as an ingredient and a result stack, which the recipe system matches
 * against container slot 0. The nested Serializer builds recipes from JSON using the "ingredient"
 * and "result" objects. It writes the ingredient and then the result to the network, and reads
 * them back in that order. The type and serializer are resolved through RecipeRegistry when they
 * are asked for, so those registry entries must exist by then.
 */
package it.callefen.exolith.data;

import com.google.gson.JsonObject;

import it.callefen.exolith.registry.RecipeRegistry;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * One-ingredient recipe of the crusher: the item in slot 0 of the container becomes the result.
 * The crusher itself decides the time, the energy and that one input item is used.
 */
public class CrusherRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient input;
    private final ItemStack result;

    public CrusherRecipe(ResourceLocation id, Ingredient input, ItemStack result) {
        this.id = id;
        this.input = input;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Only slot 0 is tested, so items in other slots of the container never affect the match.
        return input.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The recipe reads a single slot, so it fits a grid of any size.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeRegistry.CRUSHER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeRegistry.CRUSHER_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<CrusherRecipe> {
        @Override
        public CrusherRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient input = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));
            // The result uses the same JSON stack reader as shaped recipes, so it takes the same
            // form for the item, count and tag.
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new CrusherRecipe(id, input, result);
        }

        @Override
        public CrusherRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Read in the order m_6178_ writes: ingredient, then result.
            Ingredient input = Ingredient.m_43940_(buffer);
            // The result is read right after the ingredient, to match the order in m_6178_.
            return new CrusherRecipe(id, input, buffer.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, CrusherRecipe recipe) {
            recipe.input.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
