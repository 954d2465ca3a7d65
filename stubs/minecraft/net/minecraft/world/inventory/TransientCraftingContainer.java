// Stand-in for Minecraft's TransientCraftingContainer (not available here): a crafting grid for recipe matching.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final AbstractContainerMenu menu;
    private final int width, height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    public int m_39347_() { return width; }

    public int m_39346_() { return height; }

    public List<ItemStack> m_280657_() { return List.copyOf(f_19147_); }

    /**
     * Minecraft's grid keeps this empty and notifies the menu from setItem and removeItem.
     */
    public void m_6596_() { if (menu != null) menu.m_6199_(this); }
}
