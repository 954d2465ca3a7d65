/*
 * Builds the codex content: one category, "main", filled with a graph of nodes that are linked by
 * parent ids, where each node carries an ordered list of text, item and recipe pages. build() is
 * the only method. It empties the shared static CATEGORIES map and makes each node through chained
 * calls on a new CodexNode. It passes the result of each chain to main.addNode and finally stores
 * main in the map under its id. Until build() reaches its last statement, the map holds no
 * category at all.
 */
package it.callefen.exolith.client.gui.data;

import it.callefen.exolith.client.gui.data.CodexPage.CraftEntry;
import it.callefen.exolith.client.gui.data.CodexPage.CraftType;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.ItemRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Holds no instance state; all content is reached through the static map and the static build
 * method.
 */
public class CodexRegistry {

    /**
     * LinkedHashMap keeps insertion order, so code iterating CATEGORIES sees categories in the
     * order build() puts them, keyed by each category's id field. The map is public and mutable,
     * so any caller can change its contents.
     */
    public static final Map<String, CodexCategory> CATEGORIES = new LinkedHashMap<>();

    /**
     * Each CodexNode constructor takes an id, a name key, an icon stack, three ints and a 32-bit
     * constant such as 0xFFFFDD88. The chained parents(...) names linked nodes by their string
     * ids, and the page methods add pages in the order they are called.
     */
    public static void build() {
        // Clearing first makes build() repeatable, because a second call replaces "main" instead
        // of keeping entries from an earlier run. Between this line and the final put, the map is
        // empty.
        CATEGORIES.clear();
        // The category icon uses the same vanilla item as the start node below.
        CodexCategory main = new CodexCategory("main", "codex.category.main", new ItemStack(Items.f_42686_));

        // --- TIER 0: RADICI ---
        main.addNode(new CodexNode("start", "exolith.node.welcome", new ItemStack(Items.f_42686_), 0, 0, 0, 0xFFFFDD88)
                .setStatus(true, true)
                .addTextFlow("exolith.page.welcome.title", "codex.chapter.welcome.super_long_lore_text"));

        // Two addItemsPage calls on one node give it two item pages in call order. Each call takes
        // its items as varargs, two per page here.
        main.addNode(new CodexNode("meteorites", "exolith.node.meteorites", new ItemStack(ItemRegistry.METEORITE_SHARD.get()), 0, 55, -25, 0xFFFF9944)
                .parents("start").setStatus(true, true)
                .addItemsPage("exolith.node.meteorites", "exolith.page.meteorites", ItemRegistry.METEORITE_SHARD.get(), ItemRegistry.SPECTRAL_SHARD.get())
                .addItemsPage("", "", ItemRegistry.STARFALL_METEORITE_SHARD.get(), ItemRegistry.STRANGE_CORE.get()));

        // A single-recipe page is followed by a cycling page that takes its output stacks as
        // varargs; here the cycling page lists two dusts.
        main.addNode(new CodexNode("mortar", "exolith.node.mortar", new ItemStack(ItemRegistry.STONE_MORTAR.get()), 0, 110, -50, 0xFFD4AA77)
                .parents("meteorites").setStatus(true, true)
                .addCraftingPage("exolith.node.mortar", new ItemStack(ItemRegistry.STONE_MORTAR.get()), "exolith.page.mortar")
                .addCyclingCraftingPage("", "", new ItemStack(ItemRegistry.SPECTRAL_DUST.get()), new ItemStack(ItemRegistry.TESSARACT_DUST.get())));

        // --- TIER 1: LA MACCHINA ---
        main.addNode(new CodexNode("crystallophone", "block.exolith.crystallophone", new ItemStack(ItemRegistry.CRYSTALLOPHONE.get()), -40, 70, 50, 0xFFD4AA77)
                .parents("mortar", "broken_orbital").setStatus(true, true)
                .addCraftingPage("exolith.node.crystallophone", new ItemStack(ItemRegistry.CRYSTALLOPHONE.get()), "exolith.page.crystallophone"));

        // The preceding crystallophone node names broken_orbital as a parent, although that node
        // is only added further down, so parents(...) takes ids rather than nodes already in main.
        // Each CraftEntry pairs an output stack with a CraftType, so one cycling page can hold a
        // crystallophone recipe next to a standard one.
        main.addNode(new CodexNode("crystal_growth", "exolith.node.crystal_growth", new ItemStack(ItemRegistry.CRYSTAL_SEED.get()), 0, 165, -30, 0xFF55FF88)
                .parents("mortar").setStatus(true, true)
                .addMixedCyclingCraftingPage("exolith.node.crystal_growth", "exolith.page.crystal_growth",
                        new CraftEntry(new ItemStack(ItemRegistry.CRYSTAL_SEED.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.GROWTH_CATALYST.get()), CraftType.STANDARD)));

        // --- TIER 2: EVOLUZIONE ---
        main.addNode(new CodexNode("starfall_spire", "exolith.node.starfall_spire", new ItemStack(ItemRegistry.STARFALL_SPIRE.get()), 0, 230, 10, 0xFFFFCC22)
                .parents("crystal_growth").setStatus(true, true)
                .addCrystallophonePage("exolith.node.starfall_spire", new ItemStack(ItemRegistry.STARFALL_SPIRE.get()), "exolith.page.starfall_spire", "exolith.stats.starfall_spire"));

        // The icon and the first page use a BlockRegistry entry, while the chained crafting page
        // shows a stack taken from an ItemRegistry item. This lets one node cover both a block and
        // a related item.
        main.addNode(new CodexNode("resonance_pedestal", "exolith.node.resonance_pedestal", new ItemStack(BlockRegistry.CRYSTAL_PEDESTAL.get()), 75, 130, 15, 0xFF44FFFF)
                .parents("crystal_growth").setStatus(true, true)
                .addCrystallophonePage("exolith.node.resonance_pedestal", new ItemStack(BlockRegistry.CRYSTAL_PEDESTAL.get()), "exolith.page.resonance_pedestal", "exolith.stats.resonance_pedestal")
                .addCraftingPage("", ItemRegistry.SPECTRAL_RESONATOR.get().m_7968_(), ""));

        // This overload of addMixedCyclingCraftingPage takes a third key, a stats key, after the
        // body key. Its four entries are passed in the listed order: one standard recipe, then
        // three crystallophone ones.
        main.addNode(new CodexNode("lenses", "exolith.node.lenses", new ItemStack(ItemRegistry.SPECTRAL_RESONATOR.get()), 135, 80, 45, 0xFF88DDFF)
                .parents("resonance_pedestal").setStatus(true, true)
                .addMixedCyclingCraftingPage("exolith.node.lenses", "exolith.page.lenses", "exolith.stats.lenses",
                        new CraftEntry(new ItemStack(ItemRegistry.SPECTRAL_RESONATOR.get()), CraftType.STANDARD),
                        new CraftEntry(new ItemStack(ItemRegistry.DIFFUSIVE_LENS.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.REFRACTIVE_LENS.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.ACCUMULATOR.get()), CraftType.CRYSTALLOPHONE)));

        // --- TIER 3: MACCHINERIO ---
        main.addNode(new CodexNode("crusher", "exolith.node.crusher", new ItemStack(BlockRegistry.CRUSHER.get()), 170, 20, 65, 0xFFAA88FE)
                .parents("lenses").setStatus(true, true)
                .addCrystallophonePage("exolith.node.crusher", new ItemStack(BlockRegistry.CRUSHER.get()), "exolith.page.crusher", "exolith.stats.crusher"));

        // Conveyors hangs off crusher, which hangs off lenses, giving the chain
        // resonance_pedestal, lenses, crusher, conveyors.
        main.addNode(new CodexNode("conveyors", "exolith.node.conveyors", new ItemStack(BlockRegistry.CONVEYOR.get()), 150, -45, 35, 0xFFFF8844)
                .parents("crusher").setStatus(true, true)
                .addCrystallophonePage("exolith.node.conveyors", new ItemStack(BlockRegistry.CONVEYOR.get()), "exolith.page.conveyors", "exolith.stats.conveyors"));

        // --- TIER 4: ESPLORAZIONE ---
        main.addNode(new CodexNode("telescope", "exolith.node.telescope", new ItemStack(ItemRegistry.TELESCOPE.get()), -20, -70, -20, 0xFF5588FF)
                .parents("start").setStatus(true, true)
                .addCraftingPage("exolith.node.telescope", new ItemStack(ItemRegistry.TELESCOPE.get()), "exolith.page.telescope", "exolith.stats.telescope"));

        // All ten entries use CraftType.CRYSTALLOPHONE. The node icon comes from
        // BlockRegistry.LAUNCH_PAD, while the first entry uses ItemRegistry.LAUNCH_PAD.
        main.addNode(new CodexNode("launchpad", "exolith.node.launchpad", new ItemStack(BlockRegistry.LAUNCH_PAD.get()), -45, -135, -45, 0xFF88AAFF)
                .parents("telescope").setStatus(true, true)
                .addMixedCyclingCraftingPage("exolith.node.launchpad", "exolith.page.launchpad",
                        new CraftEntry(new ItemStack(ItemRegistry.LAUNCH_PAD.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.HULL_TIER_1.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.HULL_TIER_2.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.ENGINE_CHEM.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.ENGINE_ION.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.SOLAR_PANEL.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.SHIELD_HEAT.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.SHIELD_RAD.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.MODULE_DRILL.get()), CraftType.CRYSTALLOPHONE),
                        new CraftEntry(new ItemStack(ItemRegistry.MODULE_SCOOP.get()), CraftType.CRYSTALLOPHONE)));

        // Probe_missions, space_navigation and system_progression form a chain of text-only nodes,
        // each parented by the one before, and all three use vanilla items as icons.
        main.addNode(new CodexNode("probe_missions", "exolith.node.probe_missions", new ItemStack(Items.f_42522_), -80, -195, -70, 0xFF77DDFF)
                .parents("launchpad").setStatus(true, true)
                .addTextFlow("exolith.node.probe_missions", "exolith.page.probe_missions"));

        // The title key passed to addTextFlow repeats the node's name key, as in the other
        // text-only nodes of this chain.
        main.addNode(new CodexNode("space_navigation", "exolith.node.space_navigation", new ItemStack(Items.f_42676_), -135, -240, -40, 0xFF55FFAA)
                .parents("probe_missions").setStatus(true, true)
                .addTextFlow("exolith.node.space_navigation", "exolith.page.space_navigation"));

        // System_progression is one of the two parents of gravity_station, the last node added.
        main.addNode(new CodexNode("system_progression", "exolith.node.system_progression", new ItemStack(Items.f_42545_), -200, -260, -10, 0xFFFF55FF)
                .parents("space_navigation").setStatus(true, true)
                .addTextFlow("exolith.node.system_progression", "exolith.page.system_progression"));

        // --- TIER 1.5: CUORE DEL SISTEMA ---
        main.addNode(new CodexNode("broken_orbital", "exolith.node.broken_orbital", new ItemStack(ItemRegistry.ORBITAL_TIER_0.get()), -75, 15, 20, 0xFFAAAAAA)
                .parents("start").setStatus(true, true)
                .addTextFlow("exolith.node.broken_orbital", "exolith.page.broken_orbital"));

        // Spark_of_life joins two branches by listing both broken_orbital and crystal_growth as
        // parents.
        main.addNode(new CodexNode("spark_of_life", "exolith.node.spark_of_life", new ItemStack(ItemRegistry.SPARK_OF_LIFE.get()), -120, 90, 50, 0xFFFF66AA)
                .parents("broken_orbital", "crystal_growth").setStatus(true, true)
                .addCrystallophonePage("exolith.node.spark_of_life", new ItemStack(ItemRegistry.SPARK_OF_LIFE.get()), "exolith.page.spark_of_life", "exolith.stats.spark_of_life"));

        // The altar node's icon comes from BlockRegistry.CRYSTALLOPHONE, while the earlier
        // crystallophone node uses the ItemRegistry entry of the same name.
        main.addNode(new CodexNode("crystallophone_altar", "exolith.node.crystallophone_altar", new ItemStack(BlockRegistry.CRYSTALLOPHONE.get()), -185, 30, 65, 0xFFBB66FF)
                .parents("spark_of_life").setStatus(true, true)
                .addTextFlow("exolith.node.crystallophone_altar", "exolith.page.crystallophone_altar"));

        // Stationary_mode continues the altar branch and is the second parent of gravity_station.
        main.addNode(new CodexNode("stationary_mode", "exolith.node.stationary_mode", new ItemStack(Items.f_42065_), -220, -60, 45, 0xFF66CCFF)
                .parents("crystallophone_altar").setStatus(true, true)
                .addTextFlow("exolith.node.stationary_mode", "exolith.page.stationary_mode"));

        // Gravity_station has one parent from the exploration chain (system_progression) and one
        // from the altar chain (stationary_mode), so both branches end here.
        main.addNode(new CodexNode("gravity_station", "exolith.node.gravity_station", new ItemStack(BlockRegistry.GRAVITY_STATION.get()), -250, -170, 80, 0xFFFFE044)
                .parents("system_progression", "stationary_mode").setStatus(true, true)
                .addCrystallophonePage("exolith.node.gravity_station", new ItemStack(BlockRegistry.GRAVITY_STATION.get()), "exolith.page.gravity_station", "exolith.stats.gravity_station"));

        // The key is the id stored in the category, "main" as passed to its constructor. Because
        // the map was cleared at the start, this put leaves exactly one entry.
        CATEGORIES.put(main.id, main);
    }
}
