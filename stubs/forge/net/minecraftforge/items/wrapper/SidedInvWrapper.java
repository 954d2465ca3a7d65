// Stand-in for Forge's SidedInvWrapper (not available here): the slots a WorldlyContainer opens to one face.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;

public class SidedInvWrapper implements IItemHandlerModifiable {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    @SuppressWarnings("unchecked")
    public static LazyOptional<IItemHandlerModifiable>[] create(WorldlyContainer inv, Direction... sides) {
        LazyOptional<IItemHandlerModifiable>[] r = new LazyOptional[sides.length];
        for (int i = 0; i < sides.length; i++) {
            Direction side = sides[i];
            r[i] = LazyOptional.of(() -> new SidedInvWrapper(inv, side));
        }
        return r;
    }

    private int slot(int i) { return inv.m_7071_(side)[i]; }

    @Override
    public int getSlots() { return inv.m_7071_(side).length; }

    @Override
    public ItemStack getStackInSlot(int i) { return inv.m_8020_(slot(i)); }

    @Override
    public void setStackInSlot(int i, ItemStack stack) { inv.m_6836_(slot(i), stack); }

    @Override
    public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
        int s = slot(i);
        if (stack.m_41619_() || !inv.m_7155_(s, stack, side)) return stack;
        ItemStack cur = inv.m_8020_(s);
        if (!cur.m_41619_() && !ItemStack.m_150942_(cur, stack)) return stack;
        int n = Math.min(getSlotLimit(i), stack.m_41741_()) - cur.m_41613_();
        n = Math.min(n, stack.m_41613_());
        if (n <= 0) return stack;
        // Writes without calling setChanged on the container, where Forge's wrapper marks the
        // container changed on each real set, insert and extract.
        if (!simulate) inv.m_6836_(s, stack.m_255036_(cur.m_41613_() + n));
        return n == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int i, int amount, boolean simulate) {
        int s = slot(i);
        ItemStack cur = inv.m_8020_(s);
        if (amount <= 0 || cur.m_41619_() || !inv.m_7157_(s, cur, side)) return ItemStack.f_41583_;
        int n = Math.min(amount, cur.m_41613_());
        return simulate ? cur.m_255036_(n) : inv.m_7407_(s, n);
    }

    /**
     * Fixed at 64 here, where Forge's wrapper returns the container's getMaxStackSize.
     */
    @Override
    public int getSlotLimit(int i) { return 64; }

    @Override
    public boolean isItemValid(int i, ItemStack stack) { return inv.m_7155_(slot(i), stack, side); }
}
