// Stand-in for Forge's IClientItemExtensions (not available here): an item's custom renderer, kept in Item's "renderProperties" field.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    BlockEntityWithoutLevelRenderer getCustomRenderer();

    static IClientItemExtensions of(Item item) {
        try {
            java.lang.reflect.Field f = Item.class.getDeclaredField("renderProperties");
            f.setAccessible(true);
            return f.get(item) instanceof IClientItemExtensions e ? e : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
