/*
 * Declares the mod's items and queues each one in Forge's deferred item registry under the exolith
 * namespace. Each field holds a RegistryObject whose supplier does not run when the class loads.
 * It runs later, when Forge fires the item registry event, so the Item instances exist only after
 * that point. Entries go either straight to ITEMS.register or through
 * ItemModelGenerator.registerItem, and both give back a RegistryObject<Item> that other code calls
 * get() on. None of this takes effect until register(IEventBus) is called during mod construction.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.handlers.ItemModelGenerator;
import it.callefen.exolith.items.CodexItem;
import it.callefen.exolith.items.ColoredBlockItem;
import it.callefen.exolith.items.ColoredItem;
import it.callefen.exolith.items.CrystalItem;
import it.callefen.exolith.items.CrystalSeedItem;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.MortarItem;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.items.ProbeModuleItem;
import it.callefen.exolith.items.SpectralResonator;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static fields initialize in source order when the class first loads, so ITEMS must stay declared
 * above every field that calls ITEMS.register, or those calls would reach a null register.
 */
public class ItemRegistry {
    /**
     * Bound to the vanilla item registry with namespace exolith, so each string id below becomes
     * exolith:<id>; for example "crusher" becomes exolith:crusher. Saved worlds and data files
     * refer to these ids, not to the Java field names, so renaming a string leaves existing stacks
     * without an item, while renaming a field only affects Java references.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "exolith");

    /**
     * Registered through ItemModelGenerator rather than directly on ITEMS; the constructor
     * reference CodexItem::new is the supplier, so CodexItem is built with its no-argument
     * constructor.
     */
    public static final RegistryObject<Item> CODEX = ItemModelGenerator.registerItem("exolith_codex", CodexItem::new);

    /**
     * The block is looked up with get() only when the supplier runs at item registration, which
     * Forge performs after block registration, so the BlockRegistry entry must be registered on
     * the same bus or get() fails there. The two int constants go to ColoredBlockItem unchanged,
     * and the four meteorite variants share one identical pair, so changing them means editing
     * each line.
     */
    public static final RegistryObject<Item> METEORITE_BLOCK = ITEMS.register("meteorite_block",
            () -> new ColoredBlockItem(BlockRegistry.METEORITE_BLOCK.get(), new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));
    public static final RegistryObject<Item> METEORITE = ITEMS.register("meteorite",
            () -> new ColoredBlockItem(BlockRegistry.METEORITE.get(), new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));
    public static final RegistryObject<Item> STARFALL_METEORITE = ITEMS.register("starfall_meteorite",
            () -> new ColoredBlockItem(BlockRegistry.STARFALL_METEORITE.get(), new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));
    public static final RegistryObject<Item> STARFALL_SPIRE = ITEMS.register("starfall_spire",
            () -> new ColoredBlockItem(BlockRegistry.STARFALL_SPIRE.get(), new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));

    // item per macchinari specialistici
    public static final RegistryObject<Item> CRUSHER = ITEMS.register("crusher",
            () -> new ColoredBlockItem(BlockRegistry.CRUSHER.get(), new Item.Properties(), 0xFF7F7F85, 0xFF39393C));
    /**
     * Crusher and conveyor use the same constant pair; gravity station, telescope and
     * crystallophone each have their own, and the five entries from crystal pedestal to diffusive
     * lens share one pair.
     */
    public static final RegistryObject<Item> CONVEYOR = ITEMS.register("conveyor",
            () -> new ColoredBlockItem(BlockRegistry.CONVEYOR.get(), new Item.Properties(), 0xFF7F7F85, 0xFF39393C));
    public static final RegistryObject<Item> GRAVITY_STATION = ITEMS.register("gravity_station",
            () -> new ColoredBlockItem(BlockRegistry.GRAVITY_STATION.get(), new Item.Properties(), 0xFFC5CDE1, 0xFF5D6D9E));
    public static final RegistryObject<Item> TELESCOPE = ITEMS.register("telescope",
            () -> new ColoredBlockItem(BlockRegistry.TELESCOPE.get(), new Item.Properties(), 0xFFFCEBBD, 0xFF803222));
    public static final RegistryObject<Item> CRYSTALLOPHONE = ITEMS.register("crystallophone",
            () -> new ColoredBlockItem(BlockRegistry.CRYSTALLOPHONE.get(), new Item.Properties(), 0xFFD9DBFA, 0xFF927CAA));
    public static final RegistryObject<Item> CRYSTAL_PEDESTAL = ITEMS.register("crystal_pedestal",
            () -> new ColoredBlockItem(BlockRegistry.CRYSTAL_PEDESTAL.get(), new Item.Properties(), 0xFFBEC0CD, 0xFF717172));
    public static final RegistryObject<Item> LAUNCH_PAD = ITEMS.register("launch_pad",
            () -> new ColoredBlockItem(BlockRegistry.LAUNCH_PAD.get(), new Item.Properties(), 0xFFBEC0CD, 0xFF717172));
    public static final RegistryObject<Item> ACCUMULATOR = ITEMS.register("accumulator",
            () -> new ColoredBlockItem(BlockRegistry.ACCUMULATOR.get(), new Item.Properties(), 0xFFBEC0CD, 0xFF717172));
    public static final RegistryObject<Item> REFRACTIVE_LENS = ITEMS.register("refractive_lens",
            () -> new ColoredBlockItem(BlockRegistry.REFRACTIVE_LENS.get(), new Item.Properties(), 0xFFBEC0CD, 0xFF717172));
    public static final RegistryObject<Item> DIFFUSIVE_LENS = ITEMS.register("diffusive_lens",
            () -> new ColoredBlockItem(BlockRegistry.DIFFUSIVE_LENS.get(), new Item.Properties(), 0xFFBEC0CD, 0xFF717172));

    /**
     * From here the plain items are ColoredItem with a default Properties and two int constants,
     * and unlike the block items above they pass through ItemModelGenerator.registerItem.
     */
    public static final RegistryObject<Item> METEORITE_SHARD = ItemModelGenerator.registerItem("meteorite_shard",
            () -> new ColoredItem(new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));
    /**
     * Shares its second constant with meteorite_shard but has a different first one.
     */
    public static final RegistryObject<Item> STARFALL_METEORITE_SHARD = ItemModelGenerator.registerItem("starfall_meteorite_shard",
            () -> new ColoredItem(new Item.Properties(), 0xFFB25F29, 0xFF443E46));
    public static final RegistryObject<Item> SPECTRAL_SHARD = ItemModelGenerator.registerItem("spectral_shard",
            () -> new ColoredItem(new Item.Properties(),0xFFC1E0F7, 0xFF69557D));
    /**
     * The mortar's Properties are the only ones in this file changed before use: m_41487_(1) is
     * applied to them, while every ColoredItem and ColoredBlockItem here gets a fresh default new
     * Item.Properties().
     */
    public static final RegistryObject<Item> STONE_MORTAR = ItemModelGenerator.registerItem("stone_mortar",
            () -> new MortarItem(new Item.Properties().m_41487_(1), 0xFF5C5C60, 0xFF646261));
    public static final RegistryObject<Item> SPECTRAL_DUST = ItemModelGenerator.registerItem("spectral_dust",
            () -> new ColoredItem(new Item.Properties(), 0xFFE5EAF5, 0xFF8274A0));
    /**
     * The registry id is tesseract_dust, while code reaches the item through the field
     * TESSARACT_DUST.
     */
    public static final RegistryObject<Item> TESSARACT_DUST = ItemModelGenerator.registerItem("tesseract_dust",
            () -> new ColoredItem(new Item.Properties(), 0xFFBBB7C0, 0xFF443E46));
    public static final RegistryObject<Item> GROWTH_CATALYST = ItemModelGenerator.registerItem("growth_catalyst",
            () -> new ColoredItem(new Item.Properties(), 0xFFE6EAEC, 0xFF6B7581));
    public static final RegistryObject<Item> STRANGE_CORE = ItemModelGenerator.registerItem("strange_core",
            () -> new ColoredItem(new Item.Properties(), 0xFFC7FEFB, 0xFF7832A4));

    /**
     * One seed per CrystalType, each constructor taking only the type; the white seed is held in
     * the field CRYSTAL_SEED with no color suffix, unlike the other four.
     */
    public static final RegistryObject<Item> CRYSTAL_SEED = ItemModelGenerator.registerItem("crystal_seed_white", () -> new CrystalSeedItem(CrystalType.WHITE));
    public static final RegistryObject<Item> CRYSTAL_SEED_RED = ItemModelGenerator.registerItem("crystal_seed_red", () -> new CrystalSeedItem(CrystalType.RED));
    public static final RegistryObject<Item> CRYSTAL_SEED_YELLOW = ItemModelGenerator.registerItem("crystal_seed_yellow", () -> new CrystalSeedItem(CrystalType.YELLOW));
    public static final RegistryObject<Item> CRYSTAL_SEED_GREEN = ItemModelGenerator.registerItem("crystal_seed_green", () -> new CrystalSeedItem(CrystalType.GREEN));
    public static final RegistryObject<Item> CRYSTAL_SEED_BLUE = ItemModelGenerator.registerItem("crystal_seed_blue", () -> new CrystalSeedItem(CrystalType.BLUE));

    /**
     * The supplier is SpectralResonator::new, so the item is built with its no-argument
     * constructor.
     */
    public static final RegistryObject<Item> SPECTRAL_RESONATOR = ItemModelGenerator.registerItem("spectral_resonator", SpectralResonator::new);

    /**
     * The grown crystals match the five seeds type for type but are registered straight on ITEMS,
     * not through ItemModelGenerator, so any handling inside registerItem is skipped for them.
     */
    public static final RegistryObject<Item> CRYSTAL_WHITE = ITEMS.register("crystal_white", () -> new CrystalItem(CrystalType.WHITE));
    public static final RegistryObject<Item> CRYSTAL_RED = ITEMS.register("crystal_red", () -> new CrystalItem(CrystalType.RED));
    public static final RegistryObject<Item> CRYSTAL_YELLOW = ITEMS.register("crystal_yellow", () -> new CrystalItem(CrystalType.YELLOW));
    public static final RegistryObject<Item> CRYSTAL_GREEN = ITEMS.register("crystal_green", () -> new CrystalItem(CrystalType.GREEN));
    public static final RegistryObject<Item> CRYSTAL_BLUE = ITEMS.register("crystal_blue", () -> new CrystalItem(CrystalType.BLUE));

    public static final RegistryObject<Item> SPARK_OF_LIFE = ItemModelGenerator.registerItem("spark_of_life",
            () -> new ColoredItem(new Item.Properties(), 0xFFEDE1D9, 0xFF6D00A5));

    /**
     * The first OrbitalItem argument matches the tier in the id: 0 here and 1 for ORBITAL_TIER_1.
     * Both tiers share the same constant pair.
     */
    public static final RegistryObject<Item> ORBITAL_TIER_0 = ItemModelGenerator.registerItem("orbital_tier_0",
            () -> new OrbitalItem(0, 0xFFC0BEC1, 0xFF564E59));
    public static final RegistryObject<Item> ORBITAL_TIER_1 = ItemModelGenerator.registerItem("orbital_tier_1",
            () -> new OrbitalItem(1, 0xFFC0BEC1, 0xFF564E59));

    public static final RegistryObject<Item> ENERGY_CRYSTAL = ItemModelGenerator.registerItem("energy_crystal", EnergyCrystal::new);

    // sonda
    public static final RegistryObject<Item> HULL_TIER_1 = ItemModelGenerator.registerItem("hull_tier_1",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF443E46, ProbeModuleType.HULL, "hull"));

    /**
     * Both hull tiers use ProbeModuleType.HULL and the same constant pair; only the trailing
     * string differs, hull versus hull2.
     */
    public static final RegistryObject<Item> HULL_TIER_2 = ItemModelGenerator.registerItem("hull_tier_2",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF443E46, ProbeModuleType.HULL, "hull2"));

    public static final RegistryObject<Item> LOCATOR_RESONATOR = ItemModelGenerator.registerItem("locator_resonator",
            () -> new ProbeModuleItem(0xFFFCEBBD, 0xFF803222, ProbeModuleType.RESONATOR, "antenna"));

    /**
     * The chemical and ion engines share ProbeModuleType.ENGINE and differ only in their constants
     * and trailing string.
     */
    public static final RegistryObject<Item> ENGINE_CHEM = ItemModelGenerator.registerItem("engine_chem",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF401B0E, ProbeModuleType.ENGINE, "engine_chem"));

    public static final RegistryObject<Item> ENGINE_ION = ItemModelGenerator.registerItem("engine_ion",
            () -> new ProbeModuleItem(0xFFFFE395, 0xFF927CAA, ProbeModuleType.ENGINE, "engine_ion"));

    public static final RegistryObject<Item> SOLAR_PANEL = ItemModelGenerator.registerItem("solar_panel",
            () -> new ProbeModuleItem(0xFFFCEBBD, 0xFF9A9AD7, ProbeModuleType.ENERGY, "solar_panel"));

    public static final RegistryObject<Item> SHIELD_HEAT = ItemModelGenerator.registerItem("shield_heat",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF803222, ProbeModuleType.SHIELD, "shield_heat"));

    /**
     * Uses SHIELD2 rather than SHIELD, so the two shields carry distinct module types, while the
     * drill and scoop below both use TOOL.
     */
    public static final RegistryObject<Item> SHIELD_RAD = ItemModelGenerator.registerItem("shield_rad",
            () -> new ProbeModuleItem(0xFFFCEBBD, 0xFF401B0E, ProbeModuleType.SHIELD2, "shield_rad"));

    public static final RegistryObject<Item> MODULE_DRILL = ItemModelGenerator.registerItem("module_drill",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF443E46, ProbeModuleType.TOOL, "drill"));

    public static final RegistryObject<Item> MODULE_SCOOP = ItemModelGenerator.registerItem("module_scoop",
            () -> new ProbeModuleItem(0xFFBBB7C0, 0xFF443E46, ProbeModuleType.TOOL, "scoop"));

    public static final RegistryObject<Item> STELLAR_PROPELLANT = ItemModelGenerator.registerItem("stellar_propellant",
            () -> new ColoredItem(new Item.Properties(), 0xFFC3FFFF, 0xFF803222));
    public static final RegistryObject<Item> CANISTER_HELIUM_3 = ItemModelGenerator.registerItem("canister_helium_3",
            () -> new ColoredItem(new Item.Properties(), 0xFFC3FFFF, 0xFF3BBBEA));
    /**
     * From here each raw material and its ingot share one constant pair, for example
     * raw_magmatic_titanium and magmatic_titanium_ingot. For titanium, iridium and palladium the
     * ids carry a prefix that the field names drop, so search by string id when matching data
     * files.
     */
    public static final RegistryObject<Item> RAW_TITANIUM = ItemModelGenerator.registerItem("raw_magmatic_titanium",
            () -> new ColoredItem(new Item.Properties(), 0xFFDAE6F1, 0xFF586774));
    public static final RegistryObject<Item> TITANIUM_INGOT = ItemModelGenerator.registerItem("magmatic_titanium_ingot",
            () -> new ColoredItem(new Item.Properties(), 0xFFDAE6F1, 0xFF586774));
    public static final RegistryObject<Item> RAW_IRIDIUM = ItemModelGenerator.registerItem("raw_space_iridium",
            () -> new ColoredItem(new Item.Properties(), 0xFFC8FFFF, 0xFF3B7DC5));
    public static final RegistryObject<Item> IRIDIUM_INGOT = ItemModelGenerator.registerItem("space_iridium_ingot",
            () -> new ColoredItem(new Item.Properties(), 0xFFC8FFFF, 0xFF3B7DC5));
    public static final RegistryObject<Item> RAW_PALLADIUM = ItemModelGenerator.registerItem("raw_space_palladium",
            () -> new ColoredItem(new Item.Properties(), 0xFFE0ECF1, 0xFF718697));
    public static final RegistryObject<Item> PALLADIUM_INGOT = ItemModelGenerator.registerItem("space_palladium_ingot",
            () -> new ColoredItem(new Item.Properties(), 0xFFE0ECF1, 0xFF718697));
    public static final RegistryObject<Item> RAW_ANTI_GRAVEL = ItemModelGenerator.registerItem("raw_anti_gravel",
            () -> new ColoredItem(new Item.Properties(), 0xFFE0E6F1, 0xFF5B6A99));
    public static final RegistryObject<Item> ANTI_GRAVEL_INGOT = ItemModelGenerator.registerItem("anti_gravel_ingot",
            () -> new ColoredItem(new Item.Properties(), 0xFFE0E6F1, 0xFF5B6A99));
    public static final RegistryObject<Item> ETHER_DUST = ItemModelGenerator.registerItem("ether_dust",
            () -> new ColoredItem(new Item.Properties(), 0xFFD689FF, 0xFF5B238A));


    /**
     * Attaches ITEMS to the given bus, which must be the mod event bus, during mod construction.
     * Calling this static method first loads the class, so every field initializer above has
     * already queued its entry before ITEMS hooks the bus.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
