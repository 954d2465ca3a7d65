/*
 * Generates cooking recipes that turn four raw ores from ItemRegistry into their ingots during
 * data generation. For each ore the overridden m_245200_ builds two recipes with
 * SimpleCookingRecipeBuilder, one through m_246179_ and one through m_245681_. Each gets an unlock
 * criterion from m_125977_ on the raw item and is sent to the consumer under an id ending in
 * _smelting or _blasting. Each recipe in a pair yields the ingot with 1.0 experience, and the two
 * differ only in cooking time: 200 against 100.
 */
package it.callefen.exolith.handlers;

import it.callefen.exolith.registry.ItemRegistry;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class RecipeHandler extends RecipeProvider {

    public RecipeHandler(PackOutput pOutput) {
        super(pOutput);
    }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> pFinishedRecipeConsumer) {
        // RecipeProvider rejects a repeated recipe id, so each of the eight recipes here has its
        // own exolith:<metal>_ingot_<variant> location; this smelting recipe uses cooking time
        // 200.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_TITANIUM.get()}), RecipeCategory.MISC, ItemRegistry.TITANIUM_INGOT.get(), 1.0f, 200)
                .m_126132_("has_raw_titanium", m_125977_(ItemRegistry.RAW_TITANIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "titanium_ingot_smelting"));
        // The _blasting recipe repeats the input, output and criterion of the one above with
        // cooking time 100, half of 200, so the same raw titanium cooks twice as fast.
        SimpleCookingRecipeBuilder.m_245681_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_TITANIUM.get()}), RecipeCategory.MISC, ItemRegistry.TITANIUM_INGOT.get(), 1.0f, 100)
                .m_126132_("has_raw_titanium", m_125977_(ItemRegistry.RAW_TITANIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "titanium_ingot_blasting"));

        // Iridium follows the titanium pair exactly, changing only the raw item, the ingot and the
        // two ids.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_IRIDIUM.get()}), RecipeCategory.MISC, ItemRegistry.IRIDIUM_INGOT.get(), 1.0f, 200)
                .m_126132_("has_raw_iridium", m_125977_(ItemRegistry.RAW_IRIDIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "iridium_ingot_smelting"));
        SimpleCookingRecipeBuilder.m_245681_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_IRIDIUM.get()}), RecipeCategory.MISC, ItemRegistry.IRIDIUM_INGOT.get(), 1.0f, 100)
                .m_126132_("has_raw_iridium", m_125977_(ItemRegistry.RAW_IRIDIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "iridium_ingot_blasting"));

        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_PALLADIUM.get()}), RecipeCategory.MISC, ItemRegistry.PALLADIUM_INGOT.get(), 1.0f, 200)
                .m_126132_("has_raw_palladium", m_125977_(ItemRegistry.RAW_PALLADIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "palladium_ingot_smelting"));
        SimpleCookingRecipeBuilder.m_245681_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_PALLADIUM.get()}), RecipeCategory.MISC, ItemRegistry.PALLADIUM_INGOT.get(), 1.0f, 100)
                .m_126132_("has_raw_palladium", m_125977_(ItemRegistry.RAW_PALLADIUM.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "palladium_ingot_blasting"));

        // The fourth pair has the same shape: RAW_ANTI_GRAVEL becomes ANTI_GRAVEL_INGOT at times
        // 200 and 100.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_ANTI_GRAVEL.get()}), RecipeCategory.MISC, ItemRegistry.ANTI_GRAVEL_INGOT.get(), 1.0f, 200)
                .m_126132_("has_raw_palladium", m_125977_(ItemRegistry.RAW_ANTI_GRAVEL.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "anti_gravel_ingot_smelting"));
        SimpleCookingRecipeBuilder.m_245681_(Ingredient.m_43929_(new ItemLike[]{ItemRegistry.RAW_ANTI_GRAVEL.get()}), RecipeCategory.MISC, ItemRegistry.ANTI_GRAVEL_INGOT.get(), 1.0f, 100)
                .m_126132_("has_raw_palladium", m_125977_(ItemRegistry.RAW_ANTI_GRAVEL.get()))
                .m_126140_(pFinishedRecipeConsumer, new ResourceLocation("exolith", "anti_gravel_ingot_blasting"));
    }
}
