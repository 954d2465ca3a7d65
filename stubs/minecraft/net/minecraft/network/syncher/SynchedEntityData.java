// Stand-in for Minecraft's SynchedEntityData (not available here): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();
    private boolean dirty;

    /**
     * The entity is ignored, so unlike Minecraft, which calls the entity's onSyncedDataUpdated
     * when set changes a value and when assignValues applies one, this stub notifies nothing.
     */
    public SynchedEntityData(Entity entity) {}

    /**
     * Minecraft also throws when an id would go above 254; this stub has no upper limit.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            int id = NEXT_ID.computeIfAbsent(owner, c -> {
                for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass()) if (NEXT_ID.containsKey(s)) return NEXT_ID.get(s);
                return 0;
            });
            NEXT_ID.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.f_135010_())) throw new IllegalArgumentException("Duplicate id value for " + key.f_135010_());
        items.put(key.f_135010_(), new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) { return (DataItem<T>) items.get(key.f_135010_()); }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> it = item(key);
        if (!Objects.equals(value, it.value)) { it.value = value; it.dirty = true; dirty = true; }
    }

    public List<DataValue<?>> m_135378_() {
        if (!dirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> it : items.values()) if (it.dirty) { it.dirty = false; out.add(it.pack()); }
        dirty = false;
        return out;
    }

    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> it : items.values()) if (!Objects.equals(it.value, it.initial)) out.add(it.pack());
        return out.isEmpty() ? null : out;
    }

    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> v : values) assign(v);
    }

    @SuppressWarnings("unchecked")
    private <T> void assign(DataValue<T> v) {
        DataItem<T> it = (DataItem<T>) items.get(v.id());
        if (it != null) it.value = it.accessor.f_135011_().m_7020_(v.value());
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty = true;

        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.initial = value; this.value = value; }

        DataValue<T> pack() { return new DataValue<>(accessor.f_135010_(), accessor.f_135011_(), accessor.f_135011_().m_7020_(value)); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}
}
