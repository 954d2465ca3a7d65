// Stand-in for Minecraft's Items (not available here): the vanilla items this mod names, under their real ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Items {
    public static final Item f_41852_ = reg("air");
    public static final Item f_41905_ = reg("stone");
    public static final Item f_41999_ = reg("obsidian");
    public static final Item f_42065_ = reg("beacon");
    public static final Item f_42201_ = reg("packed_ice");
    public static final Item f_42251_ = reg("sea_lantern");
    public static final Item f_42258_ = reg("magma_block");
    public static final Item f_42403_ = reg("gunpowder");
    public static final Item f_42413_ = reg("coal");
    public static final Item f_42415_ = reg("diamond");
    public static final Item f_42416_ = reg("iron_ingot");
    public static final Item f_42419_ = reg("netherite_scrap");
    public static final Item f_42522_ = reg("compass");
    public static final Item f_42525_ = reg("glowstone_dust");
    public static final Item f_42545_ = reg("ender_eye");
    public static final Item f_42584_ = reg("ender_pearl");
    public static final Item f_42585_ = reg("blaze_rod");
    public static final Item f_42586_ = reg("ghast_tear");
    public static final Item f_42676_ = reg("map");
    public static final Item f_42686_ = reg("nether_star");
    public static final Item f_42695_ = reg("prismarine_shard");
    public static final Item f_42696_ = reg("prismarine_crystals");
    public static final Item f_42754_ = reg("crying_obsidian");
    public static final Item f_151049_ = reg("amethyst_shard");
    public static final Item f_151050_ = reg("raw_iron");
    public static final Item f_151051_ = reg("raw_copper");
    public static final Item f_151053_ = reg("raw_gold");

    static {
        for (String id : new String[] {"echo_shard", "sculk_catalyst", "ancient_debris"}) reg(id);
        for (DyeColor c : DyeColor.values()) Registry.register(BuiltInRegistries.f_257033_, c.m_41065_() + "_dye", new DyeItem(c, new Item.Properties()));
    }

    /**
     * Every item here is a plain Item with default properties, whereas in Minecraft blocks such as
     * stone or beacon are BlockItems and the ender pearl stacks only to 16.
     */
    private static Item reg(String id) { return Registry.register(BuiltInRegistries.f_257033_, id, new Item(new Item.Properties())); }
}
