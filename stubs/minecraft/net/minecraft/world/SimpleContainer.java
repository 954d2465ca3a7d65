// Stand-in for Minecraft's SimpleContainer (not available here): only what this mod calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    public final NonNullList<ItemStack> f_19147_;

    public SimpleContainer(int size) { f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) f_19147_.set(i, stacks[i]);
    }

    public int m_6643_() { return f_19147_.size(); }

    public boolean m_7983_() { return f_19147_.stream().allMatch(ItemStack::m_41619_); }

    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_; }

    public ItemStack m_7407_(int slot, int count) {
        ItemStack out = ContainerHelper.m_18969_(f_19147_, slot, count);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(f_19147_, slot); }

    public void m_6836_(int slot, ItemStack stack) {
        f_19147_.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    /**
     * Empty here; Minecraft's version calls each listener added with addListener.
     */
    public void m_6596_() {}

    public boolean m_6542_(Player player) { return true; }

    public void m_6211_() { f_19147_.clear(); m_6596_(); }
}
