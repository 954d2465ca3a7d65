/*
 * Crafting recipe that turns one ORBITAL_TIER_0 item and one SPARK_OF_LIFE, plus at most one
 * white, green, red, yellow or blue dye, placed anywhere in the grid, into an ORBITAL_TIER_1 item.
 * The result takes its crystal type from the dye and has its energy set to 1000. The grid entry
 * points forward to matches, which checks the contents, and to assemble, which scans again for the
 * first dye. assemble takes the first dye of any color, so it depends on matches having already
 * rejected other dyes and extra items.
 */
package it.callefen.exolith.registry.data;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.RecipeRegistry;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class OrbitalAwakeningRecipe extends CustomRecipe {

    public OrbitalAwakeningRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * Every non-empty slot must be claimed by exactly one role. A second tier-0 orb, a second
     * spark, a second dye or any other item falls through to the final else and fails the match.
     * For example, orb plus spark matches, while orb plus spark plus two dyes fails at the second
     * dye.
     */
    public boolean matches(CraftingContainer input, Level level) {
        boolean hasTier0 = false;
        boolean hasSpark = false;
        boolean hasDye = false;

        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) continue;

            if (stack.m_150930_(ItemRegistry.ORBITAL_TIER_0.get()) && !hasTier0) {
                hasTier0 = true;
            } else if (stack.m_150930_(ItemRegistry.SPARK_OF_LIFE.get()) && !hasSpark) {
                hasSpark = true;
            } else if (stack.m_41720_() instanceof DyeItem dye && !hasDye) {
                // A grid holding a dye of any color outside the five accepted by isAllowedDye is
                // rejected here.
                if (!isAllowedDye(dye.m_41089_())) return false;
                hasDye = true;
            } else {
                return false;
            }
        }

        // The dye is optional; without one, assemble falls back to WHITE.
        return hasTier0 && hasSpark;
    }

    public ItemStack assemble(CraftingContainer input, RegistryAccess registryAccess) {
        CrystalType crystalType = CrystalType.WHITE;

        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41720_() instanceof DyeItem dye) {
                crystalType = getCrystalTypeFromDye(dye.m_41089_());
                break;
            }
        }

        ItemStack result = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
        OrbitalItem.setCrystalType(result, crystalType);
        OrbitalItem.setEnergy(result, 1000);
        return result;
    }

    private static boolean isAllowedDye(DyeColor color) {
        return color == DyeColor.WHITE || color == DyeColor.GREEN ||
                color == DyeColor.RED || color == DyeColor.YELLOW || color == DyeColor.BLUE;
    }

    /**
     * The default arm covers WHITE, the only other color that matches lets through.
     */
    private static CrystalType getCrystalTypeFromDye(DyeColor color) {
        return switch (color) {
            case GREEN  -> CrystalType.GREEN;
            case RED    -> CrystalType.RED;
            case YELLOW -> CrystalType.YELLOW;
            case BLUE   -> CrystalType.BLUE;
            default     -> CrystalType.WHITE;
        };
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two slots is the smallest grid that can hold both the orb and the spark.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeRegistry.ORBITAL_AWAKENING_SERIALIZER.get();
    }

    /**
     * The recipe's entry points for the crafting grid; they pass it on to assemble and matches.
     */
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return this.assemble(container, access);
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        return this.matches(container, level);
    }
}
