// Stand-in for Minecraft's Registry (not available here): one ordered id <-> value store per registry key.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> STORES = new LinkedHashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final String bootstrap;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> list = new ArrayList<>();
    private boolean booted;

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultId, String bootstrap) {
        this.key = key;
        this.defaultId = defaultId == null ? null : new ResourceLocation(defaultId);
        this.bootstrap = bootstrap;
        STORES.put(key, this);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        net.minecraft.core.registries.BuiltInRegistries.bootstrap();
        return (Registry<T>) STORES.get(key);
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
    }

    /**
     * Registration is accepted at any time here; Minecraft's built-in registries are frozen after
     * startup and reject later entries.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate " + id + " in " + registry.key.m_135782_());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        registry.list.add(value);
        return value;
    }

    /**
     * Vanilla entries appear only when a lookup first loads the named holder class, whereas
     * Minecraft fills its built-in registries during startup bootstrap.
     */
    private void boot() {
        if (booted || bootstrap == null) return;
        booted = true;
        try { Class.forName(bootstrap, true, Registry.class.getClassLoader()); } catch (ClassNotFoundException e) { /* no vanilla entries of this kind */ }
    }

    public T m_7745_(ResourceLocation id) {
        boot();
        T v = id == null ? null : byId.get(id);
        return v == null && defaultId != null ? byId.get(defaultId) : v;
    }

    public ResourceLocation m_7981_(T value) {
        boot();
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultId : id;
    }

    public boolean containsKey(ResourceLocation id) { boot(); return byId.containsKey(id); }
    public int getId(T value) { boot(); return list.indexOf(value); }
    public T byId(int id) { boot(); return id >= 0 && id < list.size() ? list.get(id) : null; }
    public Set<ResourceLocation> keySet() { boot(); return Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<ResourceLocation, T>> entrySet() { boot(); return Collections.unmodifiableSet(byId.entrySet()); }
    @Override public Iterator<T> iterator() { boot(); return Collections.unmodifiableList(list).iterator(); }
}
