/*
 * Maps each CrystalType to an AWT color, a pair of start and end integer colors, a crystal item
 * and a seed item. Every method is a stateless switch, so they can be called in any order, and a
 * null argument makes the switch throw NullPointerException.
 */
package it.callefen.exolith.utils;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.ItemRegistry;

import java.awt.Color;

import net.minecraft.world.item.Item;

public class CrystalUtils {

    /**
     * NONE, and any constant not listed, falls to the default branch and yields gray.
     */
    public static Color getColorByCrystalColor(CrystalType color) {
        return switch (color) {
            case WHITE -> Color.WHITE;
            case BLUE -> Color.BLUE;
            case RED -> Color.RED;
            case YELLOW -> Color.YELLOW;
            case GREEN -> Color.GREEN;
            default -> Color.GRAY;
        };
    }

    /**
     * Pairs with getEndColor: for a given type, both methods take their value from the same case,
     * and NONE shares the default pair.
     */
    public static int getStartColor(CrystalType color) {
        return switch (color) {
            case WHITE -> -787713;
            case BLUE -> -4002305;
            case RED -> -21580;
            case YELLOW -> -3488336;
            case GREEN -> -3670055;
            default -> -2893604;
        };
    }

    public static int getEndColor(CrystalType color) {
        return switch (color) {
            case WHITE -> -10130827;
            case BLUE -> -12955759;
            case RED -> -7850180;
            case YELLOW -> -8303316;
            case GREEN -> -12611748;
            default -> -12631739;
        };
    }

    /**
     * The switch has no default branch, so it must list every CrystalType constant to compile, and
     * NONE reuses the white crystal.
     */
    public static Item getCrystalItem(CrystalType type) {
        return switch (type) {
            case WHITE -> ItemRegistry.CRYSTAL_WHITE.get();
            case BLUE -> ItemRegistry.CRYSTAL_BLUE.get();
            case RED -> ItemRegistry.CRYSTAL_RED.get();
            case YELLOW -> ItemRegistry.CRYSTAL_YELLOW.get();
            case GREEN -> ItemRegistry.CRYSTAL_GREEN.get();
            case NONE -> ItemRegistry.CRYSTAL_WHITE.get();
        };
    }

    /**
     * As in getCrystalItem, NONE falls back to the plain seed that WHITE also uses.
     */
    public static Item getSeedItem(CrystalType type) {
        return switch (type) {
            case WHITE -> ItemRegistry.CRYSTAL_SEED.get();
            case BLUE -> ItemRegistry.CRYSTAL_SEED_BLUE.get();
            case RED -> ItemRegistry.CRYSTAL_SEED_RED.get();
            case YELLOW -> ItemRegistry.CRYSTAL_SEED_YELLOW.get();
            case GREEN -> ItemRegistry.CRYSTAL_SEED_GREEN.get();
            case NONE -> ItemRegistry.CRYSTAL_SEED.get();
        };
    }

}
