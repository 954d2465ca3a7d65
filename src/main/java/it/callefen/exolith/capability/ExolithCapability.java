/*
 * Holds a player's Exolith state: a two-slot inventory with an energy crystal and an orbital item,
 * plus an isFirst flag, exposed to Forge through the nested Provider. Energy is not a field here.
 * The energy and tier methods read and write it on the orbital stack in slot 1 through OrbitalItem
 * helpers, so the charge moves with that stack. tickCharging pulls energy from the crystal in slot
 * 0 into the orbital on each call. Saving combines the fields NbtUtils handles with the inventory
 * written under orbitalInventory, and Provider passes both directions to one backing instance.
 */
package it.callefen.exolith.capability;

import it.callefen.ethecore.utils.NbtUtils;
import it.callefen.ethecore.utils.annotations.AutoSerialize;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.CapabilityRegistry;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class ExolithCapability implements INBTSerializable<CompoundTag> {

    /**
     * NbtUtils stores this through the annotation, unlike the inventory, which serializeNBT writes
     * by hand.
     */
    @AutoSerialize
    boolean isFirst = false;

    // Orbital inventory: slot 0 -> energy crystal (1 max), slot 1 -> orbital (1 max)
    private final ItemStackHandler inventory = new ItemStackHandler(2) {
        // Caps both slots at one item each, so an insert of a larger stack leaves the rest with
        // the caller.
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        // Slot 0 accepts only EnergyCrystal items and slot 1 only OrbitalItem; any other index
        // falls back to the handler's default check.
        @Override
        public boolean isItemValid(int slot, net.minecraft.world.item.ItemStack stack) {
            if (slot == 0) return stack.m_41720_() instanceof it.callefen.exolith.items.EnergyCrystal;
            if (slot == 1) return stack.m_41720_() instanceof it.callefen.exolith.items.OrbitalItem;
            return super.isItemValid(slot, stack);
        }
    };

    public ItemStackHandler getOrbitalInventory() {
        return inventory;
    }

    public net.minecraft.world.item.ItemStack getEnergyCrystalStack() {
        return inventory.getStackInSlot(0);
    }

    public net.minecraft.world.item.ItemStack getOrbitalStack() {
        return inventory.getStackInSlot(1);
    }

    /**
     * Returns NONE when slot 1 holds anything other than an OrbitalItem, so callers never get null
     * from an empty slot.
     */
    public CrystalType getCrystalType() {
        net.minecraft.world.item.ItemStack os = getOrbitalStack();
        if (os.m_41720_() instanceof it.callefen.exolith.items.OrbitalItem) {
            return it.callefen.exolith.items.OrbitalItem.getCrystalType(os);
        }
        return CrystalType.NONE;
    }

    /**
     * A tier of -1 marks the absence of an orbital, and isOrbitalActive depends on real tiers
     * being zero or above.
     */
    public int getOrbitalTier() {
        net.minecraft.world.item.ItemStack os = getOrbitalStack();
        if (os.m_41720_() instanceof it.callefen.exolith.items.OrbitalItem item) {
            return item.getTier();
        }
        return -1;
    }

    public boolean isOrbitalActive() {
        return getOrbitalTier() >= 0;
    }

    public int getEnergy() {
        return it.callefen.exolith.items.OrbitalItem.getEnergy(getOrbitalStack());
    }

    /**
     * Derived from the current orbital's tier, so swapping orbitals changes the cap while the
     * stored charge travels with the stack.
     */
    public int getMaxEnergy() {
        return it.callefen.exolith.items.OrbitalItem.getMaxEnergyForTier(getOrbitalTier());
    }

    /**
     * Removes up to amount from the orbital's charge and returns how much was taken, or would be
     * taken when simulate is true, in which case nothing is written. Example: charge 30 and amount
     * 50 return 30 and leave 0. Returns 0 when amount is not positive or the stack test on the
     * orbital fails.
     */
    public int extractEnergy(int amount, boolean simulate) {
        net.minecraft.world.item.ItemStack os = getOrbitalStack();
        if (os.m_41619_() || amount <= 0) return 0;
        int cur = it.callefen.exolith.items.OrbitalItem.getEnergy(os);
        int take = Math.min(cur, amount);
        if (!simulate) {
            it.callefen.exolith.items.OrbitalItem.setEnergy(os, cur - take);
        }
        return take;
    }

    /**
     * Mirrors extractEnergy, bounded by getMaxEnergy: charge 900, max 1000 and amount 250 add 100
     * and return 100.
     */
    public int receiveEnergy(int amount, boolean simulate) {
        net.minecraft.world.item.ItemStack os = getOrbitalStack();
        if (os.m_41619_() || amount <= 0) return 0;
        int cur = it.callefen.exolith.items.OrbitalItem.getEnergy(os);
        int max = getMaxEnergy();
        int add = Math.min(max - cur, amount);
        if (!simulate) {
            it.callefen.exolith.items.OrbitalItem.setEnergy(os, cur + add);
        }
        return add;
    }

    /**
     * Moves at most 40 energy per call from the crystal into the orbital, and only as much as the
     * orbital has room for: charge 980 of 1000 requests 20. It does nothing unless both slots pass
     * the stack test. EnergyCrystal.extractEnergy decides how much the crystal gives, and only
     * that returned amount is added.
     */
    public void tickCharging(Player player, net.minecraft.world.level.Level level) {
        net.minecraft.world.item.ItemStack crystal = getEnergyCrystalStack();
        net.minecraft.world.item.ItemStack orbital = getOrbitalStack();
        if (crystal.m_41619_() || orbital.m_41619_()) return;

        int cur = it.callefen.exolith.items.OrbitalItem.getEnergy(orbital);
        int max = getMaxEnergy();
        int needed = max - cur;
        if (needed <= 0) return;

        int take = Math.min(needed, 40);
        int extracted = it.callefen.exolith.items.EnergyCrystal.extractEnergy(crystal, take, level);
        if (extracted > 0) {
            it.callefen.exolith.items.OrbitalItem.setEnergy(orbital, cur + extracted);
        }
    }

    /**
     * Writes the annotated fields first and then adds the inventory under orbitalInventory, a key
     * that must match deserializeNBT.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = NbtUtils.serialize(this);
        tag.m_128365_("orbitalInventory", inventory.serializeNBT());
        return tag;
    }

    /**
     * When the orbitalInventory key is absent, the inventory is left as it was rather than
     * cleared.
     */
    @Override
    public void deserializeNBT(CompoundTag tag) {
        NbtUtils.deserialize(this, tag);
        if (tag.m_128441_("orbitalInventory")) {
            inventory.deserializeNBT(tag.m_128469_("orbitalInventory"));
        }
    }

    /**
     * Each Provider owns one capability instance. It returns a LazyOptional over that instance
     * only for CapabilityRegistry.EXOLITH and an empty result for any other capability, and it
     * builds a new LazyOptional on each call.
     */
    public static class Provider implements ICapabilityProvider, INBTSerializable<CompoundTag> {

        private final ExolithCapability backend = new ExolithCapability();

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, Direction side) {
            return CapabilityRegistry.EXOLITH.orEmpty(cap, LazyOptional.of(() -> backend));
        }

        @Override
        public CompoundTag serializeNBT() {
            return backend.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            backend.deserializeNBT(nbt);
        }
    }

    public boolean isFirst() {
        return this.isFirst;
    }

    /**
     * Returns the same handler as getOrbitalInventory.
     */
    public ItemStackHandler getInventory() {
        return this.inventory;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Compares isFirst and the inventory handler through the handler's own equals; canEqual lets a
     * subclass refuse equality so the comparison stays symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ExolithCapability)) return false;
        final ExolithCapability other = (ExolithCapability) o;
        if (!other.canEqual(this)) return false;
        if (this.isFirst() != other.isFirst()) return false;
        final Object thisInventory = this.getInventory();
        final Object otherInventory = other.getInventory();
        if (thisInventory == null ? otherInventory != null : !thisInventory.equals(otherInventory))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ExolithCapability;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isFirst() ? 79 : 97);
        final Object thisInventory = this.getInventory();
        result = result * PRIME + (thisInventory == null ? 43 : thisInventory.hashCode());
        return result;
    }

    public String toString() {
        return "ExolithCapability(isFirst=" + this.isFirst() + ", inventory=" + this.getInventory() + ")";
    }
}
