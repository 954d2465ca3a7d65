/*
 * Builds the container for the crystallophone block, which has two tabs. The crafting tab holds a
 * nine-slot grid and a result slot, and the modules tab holds a single modifier slot where an
 * orbital item's modules are toggled. Two orbital slots come from the player's capability, and the
 * player inventory follows. currentTab is switched through m_6366_ button ids and decides which
 * tab's slots report active, so the result slot and the modifier slot can share one screen
 * position. On the server, any grid change recomputes the result through updateCraftingResult, and
 * taking the result consumes one item from each filled grid slot. Changes to the orbital slots
 * send the capability to the client through syncOrbitalData.
 */
package it.callefen.exolith.tiles.menu;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.networking.packets.SyncOrbitalDataPacket;
import it.callefen.exolith.orbitals.OrbitalEvents;
import it.callefen.exolith.orbitals.data.OrbitalModule;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.tiles.CrystallophoneTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class CrystallophoneMenu extends AbstractContainerMenu {
    public static final int TAB_CRAFTING = 0;
    public static final int TAB_MODULES = 1;

    /**
     * m_6366_ sets this with ids 0 and 1, and each TabSlotItemHandler reads it, so only the slots
     * of the selected tab report active.
     */
    public int currentTab = TAB_CRAFTING;

    private final CrystallophoneTile tile;
    private final Level level;
    private final Player player;
    private final ExolithCapability orbitalCapability;
    /**
     * This slot belongs to this menu alone, not to the tile, which is why m_6877_ hands its stack
     * back to the player on close. It accepts only an OrbitalItem, one at a time.
     */
    private final ItemStackHandler moduleModifierHandler = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.m_41720_() instanceof OrbitalItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };

    public CrystallophoneMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // Reads the block position from the buffer and builds the menu exactly as the position
        // constructor does.
        this(id, playerInv, buf.m_130135_());
    }

    public CrystallophoneMenu(int id, Inventory playerInv, BlockPos pos) {
        super(MenuRegistry.CRYSTALLOPHONE_MENU.get(), id);

        this.level = playerInv.f_35978_.m_9236_();
        this.player = playerInv.f_35978_;
        // If no block entity is found, tile stays null. That skips the grid and output slots and
        // makes m_6875_ return false.
        this.tile = (CrystallophoneTile) level.m_7702_(pos);
        this.orbitalCapability = CapabilityRegistry.getCap(player);

        if (tile != null) {
            ItemStackHandler handler = tile.getInventory();

            // Screen positions in row order, so gridCoords[i] belongs to tile inventory slot i.
            int[][] gridCoords = {
                    {42, 30}, {65, 33}, {87, 30},
                    {45, 53}, {65, 53}, {85, 53},
                    {42, 76}, {65, 73}, {87, 76}
            };

            for (int i = 0; i < 9; i++) {
                this.m_38897_(new TabSlotItemHandler(handler, i, gridCoords[i][0], gridCoords[i][1], TAB_CRAFTING) {
                    @Override
                    public void m_6654_() {
                        super.m_6654_();
                        // Any change to a grid slot recomputes tile slot 9.
                        updateCraftingResult();
                    }
                });
            }

            // The output is tile inventory index 9 and sits at the same coordinates as the
            // modifier slot; tab activity keeps the two apart.
            this.m_38897_(new TabSlotItemHandler(handler, 9, 145, 53, TAB_CRAFTING) {
                @Override
                public void m_142406_(Player player, ItemStack stack) {
                    // Takes one item from each filled grid slot before the base take logic runs. A
                    // crafting remainder goes back into its grid slot if that slot just emptied.
                    // Otherwise it goes to the player's inventory, and it is dropped at the player
                    // when m_36054_ reports it did not fit. For example, a slot holding one item
                    // with a remainder ends up holding the remainder, while a slot holding three
                    // keeps two and the remainder goes to the player.
                    for (int i = 0; i < 9; i++) {
                        ItemStack slotStack = handler.getStackInSlot(i);
                        if (!slotStack.m_41619_()) {
                            ItemStack remainder = slotStack.getCraftingRemainingItem();
                            handler.extractItem(i, 1, false);
                            if (!remainder.m_41619_()) {
                                if (handler.getStackInSlot(i).m_41619_()) {
                                    handler.setStackInSlot(i, remainder);
                                } else if (!player.m_150109_().m_36054_(remainder)) {
                                    player.m_36176_(remainder, false);
                                }
                            }
                        }
                    }
                    super.m_142406_(player, stack);
                    updateCraftingResult();
                }
            });
        }

        // When the tile's ten slots were added, this is menu slot 10; it is active only on the
        // modules tab.
        this.m_38897_(new TabSlotItemHandler(moduleModifierHandler, 0, 145, 53, TAB_MODULES) {
            @Override
            public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof OrbitalItem; }
            @Override
            public int m_6641_() { return 1; }
        });

        if (orbitalCapability != null) {
            // Capability inventory indexes 0 and 1 become the crystal and orbital slots, and each
            // change to either one calls syncOrbitalData.
            ItemStackHandler orbitalHandler = orbitalCapability.getOrbitalInventory();
            this.m_38897_(new SlotItemHandler(orbitalHandler, 0, -24, 42) {
                @Override
                public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof EnergyCrystal; }
                @Override
                public int m_6641_() { return 1; }
                @Override
                public void m_6654_() { super.m_6654_(); syncOrbitalData(); }
            });

            this.m_38897_(new SlotItemHandler(orbitalHandler, 1, -24, 64) {
                @Override
                public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof OrbitalItem; }
                @Override
                public int m_6641_() { return 1; }
                @Override
                public void m_6654_() { super.m_6654_(); syncOrbitalData(); }
            });
        }

        int invStartX = 33;
        int invStartY = 103;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use player inventory indexes 9 to 35, spaced 18 pixels
                // apart. For example, row 1, column 2 is index 20 at (69, 121). The hotbar,
                // indexes 0 to 8, sits 58 pixels below the first row, at y 161.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, invStartX + col * 18, invStartY + row * 18));
            }
        }
        int hotbarY = invStartY + 58;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, invStartX + col * 18, hotbarY));
        }
    }

    private class TabSlotItemHandler extends SlotItemHandler {
        private final int targetTab;
        public TabSlotItemHandler(ItemStackHandler itemHandler, int index, int xPosition, int yPosition, int targetTab) {
            super(itemHandler, index, xPosition, yPosition);
            this.targetTab = targetTab;
        }
        @Override
        public boolean m_6659_() { return currentTab == targetTab; }
    }

    public ItemStack getModifierOrbitalItem() {
        // Returns the stack edited on the modules tab, which may be empty.
        return moduleModifierHandler.getStackInSlot(0);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Ids 0 and 1 switch tabs. Ids from 100 upward toggle the module whose ordinal is id minus
        // 100; for example, id 102 toggles OrbitalModule.values()[2]. Unmatched ids, and toggles
        // refused for tier or module count, fall through to the base method.
        if (id == 0) {
            currentTab = TAB_CRAFTING;
            return true;
        } else if (id == 1) {
            currentTab = TAB_MODULES;
            return true;
        } else if (id >= 100 && id < 100 + OrbitalModule.values().length) {
            OrbitalModule module = OrbitalModule.values()[id - 100];
            ItemStack orbitalStack = getModifierOrbitalItem();

            if (!orbitalStack.m_41619_() && orbitalStack.m_41720_() instanceof OrbitalItem orbitalItem
                    && orbitalItem.getTier() >= module.getRequiredTier()) {
                // Every toggle costs 1000 energy from the tile. With less stored, or no tile, the
                // request returns false, and only the server side messages the player.
                if (tile == null || tile.getEnergyStorage().getEnergyStored() < 1000) {
                    if (!level.f_46443_) {
                        player.m_213846_(Component.m_237113_("§c[Exolith] Нехватка энергии базы: Требуется 1,000 EE"));
                    }
                    return false;
                }

                ModulesComponent component = ModulesComponent.get(orbitalStack);
                // The module cap depends on tier: tier 1 allows 2, tier 2 allows 4, and any other
                // tier allows 8.
                int maxModules = (orbitalItem.getTier() == 1) ? 2 : (orbitalItem.getTier() == 2) ? 4 : 8;

                // Removing an installed module is allowed even at the cap, while adding one needs
                // a free place. Both cost the same 1000 energy.
                if (component.hasModule(module.getId()) || component.modules().size() < maxModules) {
                    tile.getEnergyStorage().extractEnergy(1000, false);
                    tile.m_6596_();

                    // The toggled component is written onto the stack in the modifier slot, so the
                    // change lives on the item itself.
                    ModulesComponent.set(orbitalStack, component.withToggled(module.getId()));

                    return true;
                }
            }
        }
        return super.m_6366_(player, id);
    }

    private void syncOrbitalData() {
        // Works only on the server with a ServerPlayer. It sends that client the serialized
        // capability, then lets OrbitalEvents check the orbital.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && orbitalCapability != null) {
            Networking.sendToClient(serverPlayer, new SyncOrbitalDataPacket(orbitalCapability.serializeNBT()));
            OrbitalEvents.checkAndSyncOrbital(serverPlayer);
        }
    }

    private void updateCraftingResult() {
        // Returns early without a tile, or when level.f_46443_ is true.
        if (tile == null || level.f_46443_) return;

        ItemStackHandler handler = tile.getInventory();
        List<ItemStack> craftingInputs = new ArrayList<>();
        // The input is all nine grid stacks in slot order, empty ones included.
        for (int i = 0; i < 9; i++) craftingInputs.add(handler.getStackInSlot(i));

        CrystallophoneRecipe.CrystallophoneInput input = new CrystallophoneRecipe.CrystallophoneInput(craftingInputs);
        Optional<CrystallophoneRecipe> recipe = level.m_7465_().m_44015_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get(), input, level);

        // Slot 9 is cleared when no recipe matches, so an old result never stays behind.
        if (recipe.isPresent()) {
            handler.setStackInSlot(9, recipe.get().m_5874_(input, level.m_9598_()));
        } else {
            handler.setStackInSlot(9, ItemStack.f_41583_);
        }
    }

    @Override public boolean m_6875_(Player player) {
        // Without a tile the menu is never valid; otherwise m_38889_ checks the player against the
        // tile's position and block.
        if (tile == null) return false;
        return m_38889_(ContainerLevelAccess.m_39289_(level, tile.m_58899_()), player, tile.m_58900_().m_60734_());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);

        ItemStack stack = moduleModifierHandler.getStackInSlot(0);

        if (!stack.m_41619_()) {
            // The modifier stack is handed to the player through m_150079_ only when it is not
            // empty.
            player.m_150109_().m_150079_(stack);
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns a copy of the original stack when something moved, or empty otherwise. With both
        // tile and capability present, the slots are laid out as follows: 0 to 8 grid, 9 output,
        // 10 modifier, 11 crystal, 12 orbital, 13 to 39 main inventory, and 40 to 48 hotbar.
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            itemstack = stackInSlot.m_41777_();


            if (index < 13) {
                // Menu slots empty into the player inventory; the reverse flag fills from the
                // hotbar end first.
                if (!this.m_38903_(stackInSlot, 13, 49, true)) return ItemStack.f_41583_;
                slot.m_40234_(stackInSlot, itemstack);
            }

            else {
                // From the inventory, energy crystals go only to slot 11. Orbitals go to the modifier
                // slot on the modules tab and to slot 12 on the crafting tab. Anything else
                // reaches the grid only on the crafting tab.
                if (stackInSlot.m_41720_() instanceof EnergyCrystal) {
                    if (!this.m_38903_(stackInSlot, 11, 12, false))
                        return ItemStack.f_41583_;
                }

                else if (stackInSlot.m_41720_() instanceof OrbitalItem) {

                    int targetSlot = (currentTab == TAB_MODULES) ? 10 : 12;
                    if (!this.m_38903_(stackInSlot, targetSlot, targetSlot + 1, false))
                        return ItemStack.f_41583_;
                }

                else if (currentTab == TAB_CRAFTING) {
                    // On the modules tab, items other than crystals and orbitals stay put. Their
                    // count is then unchanged, so the method returns empty.
                    if (!this.m_38903_(stackInSlot, 0, 9, false))
                        return ItemStack.f_41583_;
                }
            }

            // A source slot that is not emptied is marked changed, and for a grid slot that
            // recomputes the result.
            if (stackInSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();

            if (stackInSlot.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            // For the output slot, this take hook consumes the grid inputs.
            slot.m_142406_(player, stackInSlot);
        }
        return itemstack;
    }
}
