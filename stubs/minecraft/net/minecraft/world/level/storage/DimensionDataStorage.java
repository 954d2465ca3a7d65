// Stand-in for Minecraft's DimensionDataStorage (not available here): a level's saved data, kept in memory by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    // What a save wrote, by name; loaded again after reload().
    public final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            CompoundTag tag = saved.get(name);
            cache.put(name, d = tag != null ? load.apply(tag) : create.get());
        }
        return (T) d;
    }

    public void m_78151_() {
        cache.forEach((name, d) -> {
            if (!d.m_77764_()) return;
            saved.put(name, d.m_7176_(new CompoundTag()));
            d.m_77760_(false);
        });
    }

    // Saves, then forgets the live objects, as a restart would.
    public void reload() { m_78151_(); cache.clear(); }
}
