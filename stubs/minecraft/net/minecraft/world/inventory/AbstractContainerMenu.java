// Stand-in for Minecraft's AbstractContainerMenu (not available here): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { return menuType; }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { carried = stack; }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public boolean m_6366_(Player player, int id) { return false; }

    public void m_6199_(Container container) {}

    /**
     * Carried items always go back to the inventory here, while Minecraft does this only on the
     * server and drops them if the player is dead or disconnected.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) player.m_150109_().m_150079_(carried);
        carried = ItemStack.f_41583_;
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /**
     * Only PICKUP and QUICK_MOVE act here, while Minecraft also handles hotbar swaps, cloning,
     * throwing, drag splitting and collecting for the other click kinds.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
        } else if (type == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) carried = ItemStack.f_41583_;
                return;
            }
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack in = slot.m_7993_();
            if (in.m_41619_()) {
                if (!carried.m_41619_() && slot.m_5857_(carried)) {
                    int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
                    slot.m_5852_(carried.m_41620_(n));
                }
            } else if (slot.m_8010_(player)) {
                if (carried.m_41619_()) {
                    int n = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
                    carried = slot.m_6201_(n);
                    slot.m_142406_(player, carried);
                } else if (slot.m_5857_(carried)) {
                    if (ItemStack.m_150942_(in, carried)) {
                        int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - in.m_41613_());
                        if (n > 0) {
                            ItemStack merged = in.m_41777_();
                            merged.m_41769_(n);
                            carried.m_41774_(n);
                            slot.m_5852_(merged);
                        }
                    } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                        ItemStack taken = in.m_41777_();
                        slot.m_5852_(carried);
                        carried = taken;
                        slot.m_142406_(player, taken);
                    }
                }
            }
            if (carried.m_41619_()) carried = ItemStack.f_41583_;
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack s = slot.m_7993_();
                if (s.m_41619_() || !ItemStack.m_150942_(stack, s)) continue;
                int total = s.m_41613_() + stack.m_41613_(), max = slot.m_5866_(s);
                if (total <= max) {
                    stack.m_41764_(0);
                    s.m_41764_(total);
                } else if (s.m_41613_() < max) {
                    stack.m_41774_(max - s.m_41613_());
                    s.m_41764_(max);
                } else continue;
                slot.m_6654_();
                moved = true;
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
