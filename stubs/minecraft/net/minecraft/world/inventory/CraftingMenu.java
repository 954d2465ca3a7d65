// Stand-in for Minecraft's CraftingMenu (not available here): the crafting table's 3x3 grid and result slot, in vanilla's layout.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public CraftingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, id);
        this.access = access;
        m_38897_(new Slot(resultSlots, 0, 124, 35) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public void m_142406_(Player player, ItemStack stack) { takeResult(player); }
        });
        for (int i = 0; i < 9; i++) m_38897_(new Slot(craftSlots, i, 30 + (i % 3) * 18, 17 + (i / 3) * 18));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
    }

    // The server shows the crafting match of the grid, assembled, in the result slot.
    @Override
    public void m_6199_(net.minecraft.world.Container container) {
        // There is no limited-crafting or recipe-used check and no slot packet to the client,
        // unlike Minecraft.
        access.m_6721_((level, pos) -> {
            resultSlots.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level)
                    .map(r -> r.m_5874_(craftSlots, level.m_9598_())).orElse(ItemStack.f_41583_));
            return null;
        });
    }

    // Taking the result takes one of each input and leaves the recipe's remainders in the grid.
    private void takeResult(Player player) {
        // No crafting statistics, crafted-by hook or Forge crafted event fire here, unlike
        // Minecraft's result slot.
        Level level = player.m_9236_();
        NonNullList<ItemStack> rest = level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level).map(r -> r.m_7457_(craftSlots))
                .orElseGet(() -> NonNullList.m_122780_(9, ItemStack.f_41583_));
        for (int i = 0; i < 9; i++) {
            if (!craftSlots.m_8020_(i).m_41619_()) craftSlots.m_7407_(i, 1);
            ItemStack left = rest.get(i), in = craftSlots.m_8020_(i);
            if (left.m_41619_()) continue;
            if (in.m_41619_()) craftSlots.m_6836_(i, left);
            else if (ItemStack.m_150942_(in, left)) in.m_41769_(left.m_41613_());
            else if (!player.m_150109_().m_36054_(left)) player.m_36176_(left, false);
        }
        m_6199_(craftSlots);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), before = stack.m_41777_();
        // From the inventory, Minecraft first tries the grid slots 1 to 9, while here the stack
        // goes straight to the hotbar or the main part.
        boolean moved = index == 0 ? m_38903_(stack, 10, 46, true) : index < 10 ? m_38903_(stack, 10, 46, false)
                : index < 37 ? m_38903_(stack, 37, 46, false) : m_38903_(stack, 10, 37, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        if (index == 0) slot.m_142406_(player, before);
        return before;
    }

    @Override
    public boolean m_6875_(Player player) { return m_38889_(access, player, Blocks.f_50091_); }

    // Closing hands what is left in the grid back to the player.
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_6721_((level, pos) -> {
            for (int i = 0; i < 9; i++) player.m_150109_().m_150079_(craftSlots.m_8016_(i));
            return null;
        });
    }
}
