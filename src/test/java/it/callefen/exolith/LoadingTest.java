/*
 * Checks that the mod's content is registered: each registry holder must be the same object that
 * the Forge or built-in registry returns for its id. The crusher geometry and the meteorite break
 * animation must also be loaded. The creative tab must list exactly the mod's items, with the
 * expected m_40787_ stack and title.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.CreativeTabRegistry;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.FeatureRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.registry.TileRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest extends GameTest {

    @Test
    void modLoadsItsContent() {
        // A wrong id or a missing registration makes the lookup differ from the holder's value.
        assertEquals(BlockRegistry.CRUSHER.get(), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("exolith", "crusher")));
        assertEquals(ItemRegistry.STONE_MORTAR.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("exolith", "stone_mortar")));
        assertNotNull(GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crusher")));
        // A crusher placed in the level must come with a block entity at its position.
        game.setBlock(new BlockPos(0, 64, 0), "exolith:crusher");
        assertNotNull(game.level().m_7702_(new BlockPos(0, 64, 0)));
        assertEquals(TileRegistry.STARFALL_SPIRE.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("exolith", "starfall_spire")));
        assertEquals(MenuRegistry.LAUNCH_PAD_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("exolith", "launch_pad_menu")));
        assertEquals(EntityRegistry.FALLING_METEOR.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("exolith", "falling_meteor")));
        assertEquals(FeatureRegistry.METEORITE.get(), BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation("exolith", "meteorite")));
        assertEquals(RecipeRegistry.CRYSTALLOPHONE_TYPE.get(), ForgeRegistries.RECIPE_TYPES.getValue(new ResourceLocation("exolith", "crystallophone")));
        assertEquals(RecipeRegistry.ORBITAL_AWAKENING_SERIALIZER.get(),
                ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("exolith", "crafting_special_orbital_awakening")));
        // The tab is registered under the etheria namespace, not exolith.
        assertEquals(CreativeTabRegistry.EXOLITH_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation("etheria", "exolith_items")));
        assertNotNull(AnimationStorage.getAnimations("exolith", "meteorite").get("break"));
    }

    @Test
    void creativeTabListsEveryItemOfTheMod() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation("etheria", "exolith_items"));
        List<Item> shown = tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
        // Collects every item whose registry id has the exolith namespace.
        List<Item> modItems = BuiltInRegistries.f_257033_.entrySet().stream().filter(e -> e.getKey().m_135827_().equals("exolith")).map(Map.Entry::getValue).toList();
        // Equal sizes plus containment mean the tab shows each mod item exactly once and nothing
        // else, since the collected registry values are distinct.
        assertEquals(modItems.size(), shown.size());
        assertTrue(shown.containsAll(modItems));
        // The tab's m_40787_ stack must be the telescope, and its m_40786_ text must read
        // "Exolith".
        assertEquals(ItemRegistry.TELESCOPE.get(), tab.m_40787_().m_41720_());
        assertEquals("Exolith", tab.m_40786_().getString());
    }
}
