/*
 * Checks what the mod hands to JEI and to data generation: the crystallophone category with its
 * recipes, catalyst, transfer info and click area, the slot layout of a recipe, the display
 * crafting recipes for orbital awakening, and the JSON files the generator writes. JEI state is
 * read as text lines from game.jei() or through a JeiRuntime loaded for the mod's package. The
 * data-generation test writes into the test's temporary game directory and reads the files back.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.callefen.exolith.client.gui.CrystallophoneScreen;
import it.callefen.exolith.compat.jei.CrystallophoneRecipeCategory;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.items.OrbitalItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.JeiRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.junit.jupiter.api.Test;

class IntegrationTest extends GameTest {

    /**
     * Parses a generated file, failing if its top level is not a JSON object.
     */
    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void jeiLoadsCrystallophoneCategoryAwakeningRecipesCatalystTransferAndClickArea() throws Exception {
        // Each line states one registered fact; the list is printed if the first check fails.
        List<String> lines = List.of(game.jei().split("\n"));
        assertTrue(lines.contains("category exolith:crystallophone \"Crystallophone\" 226x110"), lines.toString());
        // Only the prefix is checked: twenty recipes, the first being the accumulator.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("recipes exolith:crystallophone (20): exolith:accumulator, ")));
        assertTrue(lines.contains("recipes minecraft:crafting (5): exolith:orbital_awakening_default, exolith:orbital_awakening_blue, "
                + "exolith:orbital_awakening_green, exolith:orbital_awakening_red, exolith:orbital_awakening_yellow"));
        assertTrue(lines.contains("catalysts exolith:crystallophone: 1xexolith:crystallophone"));
        // Recipe slots start at 0, nine of them; inventory starts at 13, thirty-six of them, so
        // the hotbar ends at menu slot 48, matching hotbar slot n at menu slot 40 + n.
        assertTrue(lines.contains("transfer CrystallophoneMenu -> exolith:crystallophone recipe slots 0+9, inventory 13+36"));
        BlockPos pos = new BlockPos(2, 64, 0);
        game.setBlock(pos, "exolith:crystallophone");
        game.use(pos);
        CrystallophoneScreen screen = (CrystallophoneScreen) game.screen();
        JeiRuntime jei = JeiRuntime.load("it.callefen");
        // the 228x186 screen sits at (99,27); the area is (110,30) 30x30 inside it
        assertEquals(List.of(CrystallophoneRecipeCategory.RECIPE_TYPE), jei.clickAt(screen, 214, 62));
        assertEquals(List.of(), jei.clickAt(screen, 250, 62));
        // This click leaves the crafting tab, and the click area then answers nothing.
        game.click(178, 35, 0);
        assertFalse(screen.isCraftingTab());
        assertEquals(List.of(), jei.clickAt(screen, 214, 62));
    }

    @Test
    void jeiLayoutPutsInputsOnTheMenuGridAndOutputAt145x53() throws Exception {
        BlockPos pos = new BlockPos(2, 64, 0);
        game.setBlock(pos, "exolith:crystallophone");
        game.use(pos);
        AbstractContainerMenu menu = game.localPlayer().f_36096_;
        JeiRuntime jei = JeiRuntime.load("it.callefen");
        CrystallophoneRecipe seed = jei.recipes.get(CrystallophoneRecipeCategory.RECIPE_TYPE).stream().map(CrystallophoneRecipe.class::cast)
                .filter(r -> r.m_6423_().toString().equals("exolith:crystal_seed")).findFirst().orElseThrow();
        // Nine inputs and one output, each at the same position as the menu slot with its index;
        // the output is at (145,53).
        List<JeiRuntime.Slot> slots = jei.layout(CrystallophoneRecipeCategory.RECIPE_TYPE, seed);
        assertEquals(10, slots.size());
        for (int i = 0; i < 10; i++) {
            Slot slot = menu.m_38853_(i);
            assertEquals(i < 9 ? RecipeIngredientRole.INPUT : RecipeIngredientRole.OUTPUT, slots.get(i).role());
            assertEquals(List.of(slot.f_40220_, slot.f_40221_), List.of(slots.get(i).x(), slots.get(i).y()), "slot " + i);
        }
        assertEquals(List.of(145, 53), List.of(slots.get(9).x(), slots.get(9).y()));
        // crystal_seed: empty corners, spectral dust on the edges, a spectral shard in the middle
        assertEquals(List.of(0, 1, 0, 1, 1, 1, 0, 1, 0), slots.subList(0, 9).stream().map(s -> s.stacks().size()).toList());
        assertEquals("exolith:spectral_shard", BuiltInRegistries.f_257033_.m_7981_(slots.get(4).stacks().get(0).m_41720_()).toString());
        // The output shown is crystal_seed_white, though the recipe id is crystal_seed.
        assertEquals("exolith:crystal_seed_white", BuiltInRegistries.f_257033_.m_7981_(slots.get(9).stacks().get(0).m_41720_()).toString());
    }

    @Test
    void awakeningDisplayRecipesTurnEachDyeIntoItsCrystal() throws Exception {
        // The crafting recipes come in the order white, blue, green, red, yellow.
        List<Object> awakening = JeiRuntime.load("it.callefen").recipes.get(RecipeTypes.CRAFTING);
        List<CrystalType> types = List.of(CrystalType.WHITE, CrystalType.BLUE, CrystalType.GREEN, CrystalType.RED, CrystalType.YELLOW);
        for (int i = 0; i < 5; i++) {
            ShapelessRecipe recipe = (ShapelessRecipe) awakening.get(i);
            // Each result is a tier-1 orbital carrying its crystal type and 1000 energy.
            ItemStack result = recipe.m_8043_(null);
            assertEquals(List.of("exolith:orbital_tier_1", types.get(i), 1000),
                    List.of(BuiltInRegistries.f_257033_.m_7981_(result.m_41720_()).toString(), OrbitalItem.getCrystalType(result), OrbitalItem.getEnergy(result)));
            List<String> inputs = recipe.m_7527_().stream().map(ing -> BuiltInRegistries.f_257033_.m_7981_(ing.m_43908_()[0].m_41720_()).toString()).toList();
            // The white recipe needs no dye; the others add the dye named from the type, so BLUE
            // gives minecraft:blue_dye.
            assertEquals(i == 0 ? List.of("exolith:orbital_tier_0", "exolith:spark_of_life")
                    : List.of("exolith:orbital_tier_0", "exolith:spark_of_life", "minecraft:" + types.get(i).name().toLowerCase() + "_dye"), inputs);
        }
    }

    @Test
    void dataGenerationWritesBlockstatesModelsTagsAndCookingRecipes() throws Exception {
        Path out = gameDir.resolve("generated");
        game.datagen(out);
        Path assets = out.resolve("assets/exolith"), data = out.resolve("data");
        assertEquals("exolith:block/crusher", json(assets.resolve("blockstates/crusher.json")).getAsJsonObject("variants").getAsJsonObject("").get("model").getAsString());
        assertEquals("exolith:block/meteorite_block", json(assets.resolve("models/block/crusher.json")).getAsJsonObject("textures").get("particle").getAsString());
        JsonObject shard = json(assets.resolve("models/item/spectral_shard.json"));
        assertEquals("minecraft:item/generated", shard.get("parent").getAsString());
        assertEquals("exolith:item/spectral_shard", shard.getAsJsonObject("textures").get("layer0").getAsString());
        String pickaxe = json(data.resolve("minecraft/tags/blocks/mineable/pickaxe.json")).get("values").toString();
        assertTrue(pickaxe.contains("\"exolith:crusher\"") && !pickaxe.contains("crystal_seed"), pickaxe);
        // The tag lists exactly these two blocks in this order.
        assertEquals("[\"exolith:meteorite\",\"exolith:starfall_meteorite\"]", json(data.resolve("minecraft/tags/blocks/needs_iron_tool.json")).get("values").toString());
        JsonObject smelting = json(data.resolve("exolith/recipes/titanium_ingot_smelting.json")), blasting = json(data.resolve("exolith/recipes/titanium_ingot_blasting.json"));
        // Smelting takes 200 and blasting 100.
        assertEquals(List.of("minecraft:smelting", "200", "exolith:magmatic_titanium_ingot"),
                List.of(smelting.get("type").getAsString(), smelting.get("cookingtime").getAsString(), smelting.get("result").getAsString()));
        assertEquals(List.of("minecraft:blasting", "100", "exolith:raw_magmatic_titanium"),
                List.of(blasting.get("type").getAsString(), blasting.get("cookingtime").getAsString(), blasting.getAsJsonObject("ingredient").get("item").getAsString()));
        try (var models = Files.list(assets.resolve("models/item"))) {
            // Exactly 40 item models are written, so adding or removing an item model changes this
            // count.
            assertEquals(40, models.count());
        }
    }
}
