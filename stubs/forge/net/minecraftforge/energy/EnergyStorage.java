// Stand-in for Forge's EnergyStorage (not available here): energy clamped by capacity and per-call limits.
package net.minecraftforge.energy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

public class EnergyStorage implements IEnergyStorage, INBTSerializable<Tag> {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int n = Math.max(0, Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive)));
        if (!simulate) energy += n;
        return n;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int n = Math.max(0, Math.min(energy, Math.min(this.maxExtract, maxExtract)));
        if (!simulate) energy -= n;
        return n;
    }

    @Override
    public int getEnergyStored() { return energy; }

    @Override
    public int getMaxEnergyStored() { return capacity; }

    @Override
    public boolean canExtract() { return maxExtract > 0; }

    @Override
    public boolean canReceive() { return maxReceive > 0; }

    /**
     * Writes a compound holding an "energy" int, while Forge's EnergyStorage writes a bare IntTag,
     * so saved data differs in shape.
     */
    @Override
    public Tag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("energy", energy);
        return tag;
    }

    /**
     * Clamps to 0..capacity and expects a compound; Forge expects an IntTag and stores its value
     * unclamped.
     */
    @Override
    public void deserializeNBT(Tag nbt) {
        energy = Math.max(0, Math.min(capacity, ((CompoundTag) nbt).m_128451_("energy")));
    }
}
