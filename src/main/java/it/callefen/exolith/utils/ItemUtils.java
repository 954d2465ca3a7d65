package it.callefen.exolith.utils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public class ItemUtils {
    /**
     * Finds a Minecraft Item from its resource string (e.g., "minecraft:diamond_sword")
     * @param id The resource string
     * @return The Item found, or Items.AIR if not found
     */
    @NotNull
    public static Item byIdString(String id) {
        // Null and empty ids skip the registry lookup entirely.
        if (id == null || id.isEmpty()) {
            return ItemStack.f_41583_.m_41720_();
        } else {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
            return item == null ? Items.f_41852_ : item;
        }
    }

    //from "kubejs.minecraft.diamond" to "minecraft:diamond"
    public static String convertItemString(String itemString) {
        // The dot is escaped because split takes a regex. The first segment is dropped, and
        // anything other than exactly three segments gives "". A null input throws.
        String[] parts = itemString.split("\\.");
        if (parts.length != 3) {
            return "";
        }
        String modId = parts[1];
        String itemId = parts[2];
        return modId + ":" + itemId;

    }
}
