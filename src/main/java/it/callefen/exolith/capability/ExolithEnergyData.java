/*
 * Keeps a level-wide record of accumulators by block position and the energy each holds, saved
 * with the level under exolith_energy_network. A position must be registered before it can receive
 * or give energy: receive and extract on an unknown position return 0 and change nothing. Each
 * method that changes the map calls m_77762_. The map is written as a list of X, Y, Z and Energy
 * compounds, which load reads back.
 */
package it.callefen.exolith.capability;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ExolithEnergyData extends SavedData {
    private static final String DATA_NAME = "exolith_energy_network";
    /**
     * One cap shared by every accumulator; receiveEnergy writes only when it adds a positive
     * amount, so it never raises a stored value above this.
     */
    public static final int ACCUMULATOR_MAX_CAPACITY = 50000;

    // Mappa che tiene tracciatura di dove si trovano gli accumulatori e quanta energia contengono
    private final Map<BlockPos, Integer> storage = new HashMap<>();

    /**
     * Fetches the level's instance for DATA_NAME, built by load from saved NBT or by the no-arg
     * constructor when none exists.
     */
    public static ExolithEnergyData get(ServerLevel level) {
        return level.m_8895_().m_164861_(ExolithEnergyData::load, ExolithEnergyData::new, DATA_NAME);
    }

    /**
     * An unregistered position reads as 0, the same as an empty accumulator; hasAccumulator tells
     * the two apart.
     */
    public int getEnergy(BlockPos pos) { return storage.getOrDefault(pos, 0); }

    /**
     * Example: 49990 stored and 100 offered add 10. A simulated call, or one that adds nothing,
     * leaves the map and its saved state untouched.
     */
    public int receiveEnergy(BlockPos pos, int amount, boolean simulate) {
        if (amount <= 0 || !storage.containsKey(pos)) return 0;
        int current = getEnergy(pos);
        int add = Math.min(ACCUMULATOR_MAX_CAPACITY - current, amount);
        if (!simulate && add > 0) {
            storage.put(pos, current + add);
            m_77762_();
        }
        return add;
    }

    /**
     * Takes the smaller of stored and requested: 300 stored and 500 requested return 300 and leave
     * 0.
     */
    public int extractEnergy(BlockPos pos, int amount, boolean simulate) {
        if (amount <= 0 || !storage.containsKey(pos)) return 0;
        int current = getEnergy(pos);
        int take = Math.min(current, amount);
        if (!simulate && take > 0) {
            storage.put(pos, current - take);
            m_77762_();
        }
        return take;
    }

    /**
     * Registering a position that already exists keeps its stored energy instead of resetting it
     * to 0.
     */
    public void registerAccumulator(BlockPos pos) {
        if (!storage.containsKey(pos)) {
            storage.put(pos, 0);
            m_77762_();
        }
    }

    public void removeAccumulator(BlockPos pos) {
        if (storage.remove(pos) != null) m_77762_();
    }

    public boolean hasAccumulator(BlockPos pos) { return storage.containsKey(pos); }

    /**
     * Rebuilds the map from the Accumulators list of compounds; if a position appears twice, the
     * later entry's energy wins.
     */
    public static ExolithEnergyData load(CompoundTag tag) {
        ExolithEnergyData data = new ExolithEnergyData();
        ListTag list = tag.m_128437_("Accumulators", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
            data.storage.put(pos, t.m_128451_("Energy"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, Integer> entry : storage.entrySet()) {
            CompoundTag t = new CompoundTag();
            BlockPos pos = entry.getKey();
            t.m_128405_("X", pos.m_123341_());
            t.m_128405_("Y", pos.m_123342_());
            t.m_128405_("Z", pos.m_123343_());
            t.m_128405_("Energy", entry.getValue());
            list.add(t);
        }
        tag.m_128365_("Accumulators", list);
        return tag;
    }
}
