/*
 * Declares custom recipe types and serializers in two deferred registries under exolith, and both
 * registers must be hooked to the mod event bus before recipes of these kinds can load. The
 * crusher and the crystallophone each register a type and a serializer under the same path. This
 * causes no clash, because the two live in different registries.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.data.CrusherRecipe;
import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.registry.data.OrbitalAwakeningRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RecipeRegistry {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "exolith");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "exolith");

    /**
     * RecipeType.simple is given the same location the type is registered under, exolith:crusher,
     * so the type's id and its toString name stay the same.
     */
    public static final RegistryObject<RecipeType<CrusherRecipe>> CRUSHER_TYPE = RECIPE_TYPES.register("crusher",
            () -> RecipeType.simple(new ResourceLocation("exolith", "crusher")));

    public static final RegistryObject<RecipeSerializer<CrusherRecipe>> CRUSHER_SERIALIZER =
            RECIPE_SERIALIZERS.register("crusher", CrusherRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<CrystallophoneRecipe>> CRYSTALLOPHONE_TYPE =
            RECIPE_TYPES.register("crystallophone",
                    () -> RecipeType.simple(new ResourceLocation("exolith", "crystallophone")));
    public static final RegistryObject<RecipeSerializer<CrystallophoneRecipe>> CRYSTALLOPHONE_SERIALIZER =
            RECIPE_SERIALIZERS.register("crystallophone", CrystallophoneRecipe.Serializer::new);

    /**
     * No RecipeType is declared for this entry. SimpleCraftingRecipeSerializer builds
     * OrbitalAwakeningRecipe from its constructor, so the matching logic lives in that class
     * rather than in JSON ingredients. JSON files select it as
     * exolith:crafting_special_orbital_awakening.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<OrbitalAwakeningRecipe>> ORBITAL_AWAKENING_SERIALIZER =
            RECIPE_SERIALIZERS.register("crafting_special_orbital_awakening",
                    () -> new SimpleCraftingRecipeSerializer<>(OrbitalAwakeningRecipe::new));
}
