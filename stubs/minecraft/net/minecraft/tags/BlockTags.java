// Stand-in for Minecraft's BlockTags (not available here): the block tags this mod names, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Minecraft's mineable/pickaxe holds far more blocks than these nine.
     */
    public static final TagKey<Block> f_144282_ = TagKey.vanilla(Registries.BLOCK, "mineable/pickaxe", "stone", "cobblestone", "iron_ore", "deepslate_iron_ore", "coal_ore", "gold_ore", "diamond_ore", "obsidian", "iron_block");
    /**
     * Minecraft's needs_iron_tool also lists deepslate_emerald_ore, emerald_block and
     * raw_gold_block.
     */
    public static final TagKey<Block> f_144285_ = TagKey.vanilla(Registries.BLOCK, "needs_iron_tool", "diamond_ore", "deepslate_diamond_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "emerald_ore", "gold_block", "diamond_block");
    public static final TagKey<Block> f_13035_ = TagKey.vanilla(Registries.BLOCK, "leaves", "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves");
    public static final TagKey<Block> f_13043_ = TagKey.vanilla(Registries.BLOCK, "gold_ores", "gold_ore", "deepslate_gold_ore", "nether_gold_ore");
    public static final TagKey<Block> f_144258_ = TagKey.vanilla(Registries.BLOCK, "iron_ores", "iron_ore", "deepslate_iron_ore");
    public static final TagKey<Block> f_144259_ = TagKey.vanilla(Registries.BLOCK, "diamond_ores", "diamond_ore", "deepslate_diamond_ore");
    public static final TagKey<Block> f_144260_ = TagKey.vanilla(Registries.BLOCK, "redstone_ores", "redstone_ore", "deepslate_redstone_ore");
    public static final TagKey<Block> f_144262_ = TagKey.vanilla(Registries.BLOCK, "coal_ores", "coal_ore", "deepslate_coal_ore");
    public static final TagKey<Block> f_144264_ = TagKey.vanilla(Registries.BLOCK, "copper_ores", "copper_ore", "deepslate_copper_ore");
}
