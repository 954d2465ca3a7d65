// Stand-in for Forge's ItemStackHandler (not available here): slots that really insert/extract within limits.
package net.minecraftforge.items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

import java.util.Arrays;

public class ItemStackHandler implements IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    /**
     * An array here, where Forge's ItemStackHandler keeps a NonNullList<ItemStack>, so subclass
     * code that reads stacks sees a different type.
     */
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        // A slot out of range shows up as an array index error here, where Forge first runs
        // validateSlotIndex and throws a RuntimeException naming the valid range.
        ItemStack cur = stacks[slot];
        if (!cur.m_41619_() && !ItemStack.m_150942_(cur, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - cur.m_41613_();
        if (room <= 0) return stack;
        int n = Math.min(room, stack.m_41613_());
        if (!simulate) {
            stacks[slot] = stack.m_255036_(cur.m_41613_() + n);
            onContentsChanged(slot);
        }
        return n == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack cur = stacks[slot];
        int n = Math.min(amount, Math.min(cur.m_41613_(), cur.m_41741_()));
        if (n <= 0 || cur.m_41619_()) return ItemStack.f_41583_;
        if (!simulate) {
            stacks[slot] = n == cur.m_41613_() ? ItemStack.f_41583_ : cur.m_255036_(cur.m_41613_() - n);
            onContentsChanged(slot);
        }
        return cur.m_255036_(n);
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    protected void onContentsChanged(int slot) {
    }

    protected void onLoad() {
    }

    @Override
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            stacks[i].m_41739_(t);
            items.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.length);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        if (nbt.m_128441_("Size")) stacks = new ItemStack[nbt.m_128451_("Size")];
        Arrays.fill(stacks, ItemStack.f_41583_);
        ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(t);
        }
        onLoad();
    }
}
