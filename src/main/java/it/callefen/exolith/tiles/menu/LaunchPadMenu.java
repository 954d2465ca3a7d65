/*
 * Builds the launch pad container from the tile's item handler and the player's inventory, and
 * decides where shift-clicked stacks go. The client constructor looks up the tile at the position
 * sent with the open request, then hands off to the main constructor. If that lookup gives null,
 * the pad slots are left out, m_6875_ returns false and quick moves return the empty stack.
 */
package it.callefen.exolith.tiles.menu;

import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.tiles.LaunchPadTile;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Container for the launch pad. Slots: 0 fuel, 1-9 loot, 10-36 main inventory, 37-45 hotbar.
 */
public class LaunchPadMenu extends AbstractContainerMenu {
    private final LaunchPadTile tile;

    /**
     * Client-side constructor: the block position is read from the open-menu buffer.
     */
    public LaunchPadMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // The position is read from the buffer and the block entity there is cast to
        // LaunchPadTile. When nothing is at that position, the result is null, and the main
        // constructor handles null.
        this(id, playerInv, (LaunchPadTile) playerInv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public LaunchPadMenu(int id, Inventory playerInv, LaunchPadTile tile) {
        super(MenuRegistry.LAUNCH_PAD_MENU.get(), id);
        this.tile = tile;

        if (tile != null) {
            // The fuel slot is added first, so it becomes menu index 0.
            this.m_38897_(new SlotItemHandler(tile.getItems(), 0, 20, 30));
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // Loot slots go in row by row. For example, row 1, column 2 is handler index 1
                    // + 2 + 3 = 6, placed at x 94 + 36 = 130, y 19 + 18 = 37.
                    this.m_38897_(new SlotItemHandler(tile.getItems(), 1 + col + row * 3, 94 + col * 18, 19 + row * 18));
                }
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory slots 9 to 35 form the three main rows. The first of them, inventory
                // slot 9, becomes menu index 10 when the pad slots are present.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar slots 0 to 8 are added last, on the row at y 142.
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    public LaunchPadTile getTile() {
        return tile;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (tile == null) return false;
        // The check is made against the block the tile currently has, so the menu stops being
        // valid once the block at that position is replaced.
        return m_38889_(ContainerLevelAccess.m_39289_(tile.m_58904_(), tile.m_58899_()), player, tile.m_58900_().m_60734_());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Pad slots 0-9 move into the player inventory; from the inventory only fuel moves, into
        // slot 0.
        Slot slot = this.f_38839_.get(index);
        // Without a tile there is no pad to move items to or from, and an empty slot has nothing
        // to move.
        if (tile == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stackInSlot = slot.m_7993_();
        // A copy is taken before the move, because the move shrinks stackInSlot in place.
        ItemStack itemstack = stackInSlot.m_41777_();
        if (index < 10) {
            // The range 10 to 46 covers all 36 player slots, since the end bound is excluded.
            if (!this.m_38903_(stackInSlot, 10, 46, true)) return ItemStack.f_41583_;
        } else if (!LaunchPadTile.isFuel(stackInSlot) || !this.m_38903_(stackInSlot, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        if (stackInSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return itemstack;
    }
}
