// Stand-in for Forge's ForgeRegistry (not available here): IForgeRegistry over the store in net.minecraft.core.Registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    private Registry<V> store() { return Registry.byKey(key); }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public V getValue(ResourceLocation id) { return store().m_7745_(id); }

    @Override
    public ResourceLocation getKey(V value) { return store().m_7981_(value); }

    @Override
    public boolean containsKey(ResourceLocation id) { return store().containsKey(id); }

    @Override
    public Collection<V> getValues() {
        // A fresh modifiable list here, where Forge returns an unmodifiable view of the registry's
        // values.
        Collection<V> all = new ArrayList<>();
        store().forEach(all::add);
        return all;
    }

    @Override
    public Iterator<V> iterator() { return store().iterator(); }
}
