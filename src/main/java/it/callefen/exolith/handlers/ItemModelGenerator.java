/*
 * Collects item ids as items are registered and later writes an item model for each one.
 * registerItem and registerBlock record the id in one of two static lists before handing the
 * supplier to a DeferredRegister, and registerModels walks those lists. Every registration call
 * must therefore run before data generation invokes registerModels, or the id gets no model. Plain
 * items get a generated model with one texture layer, and block items get a model inheriting their
 * block's own model.
 */
package it.callefen.exolith.handlers;

import it.callefen.exolith.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ItemModelGenerator extends ItemModelProvider {
    /**
     * Static and shared by every instance; ids are appended in registration order and never
     * removed.
     */
    private static final List<String> itemIds = new ArrayList<>();
    private static final List<String> blockItemIds = new ArrayList<>();

    public ItemModelGenerator(DataGenerator generator, ExistingFileHelper existingFileHelper) {
        super(generator.getPackOutput(), "exolith", existingFileHelper);
    }

    public static <T extends Item> RegistryObject<T> registerItem(String itemId, Supplier<T> itemSupplier) {
        itemIds.add(itemId);

        return ItemRegistry.ITEMS.register(itemId, itemSupplier);
    }

    public static <T extends Item> RegistryObject<T> registerBlock(DeferredRegister<Item> items, String itemId, Supplier<T> itemSupplier) {
        blockItemIds.add(itemId);

        return items.register(itemId, itemSupplier);
    }

    public static DeferredRegister<Item> getItems() {
        return ItemRegistry.ITEMS;
    }

    @Override
    protected void registerModels() {
        for (String itemId : getItemIds()) {
            item(itemId);
        }

        for (String itemId : getBlockItemIds()) {
            block(itemId);
        }
    }

    private void item(String name) {
        withExistingParent(name, "item/generated")
                .texture("layer0", new ResourceLocation("exolith", "item/" + name));
    }

    private void spell(String name) {
        withExistingParent(name, "item/generated")
                .texture("layer0", new ResourceLocation("exolith", "item/spells/" + name));
    }


    /**
     * The parent is exolith:block/<name>, the model BlocksStateProvider writes under that same
     * name, so the item id must equal the block name passed there.
     */
    private void block(String name) {
        withExistingParent(name, new ResourceLocation("exolith", "block/" + name));
    }

    public static List<String> getItemIds() {
        return itemIds;
    }

    public static List<String> getBlockItemIds() {
        return blockItemIds;
    }
}
