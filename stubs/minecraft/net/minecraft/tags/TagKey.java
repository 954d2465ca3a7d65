// Stand-in for Minecraft's TagKey (not available here): a named set of registry entries, filled from built-in members and data/<ns>/tags/<kind>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft fills tag contents into its registries from data packs; this stub gathers members
 * itself on first query, from built-in ids and classpath JSON.
 */
public final class TagKey<T> {
    private static final Map<String, String> FOLDERS = Map.of("block", "blocks", "item", "items", "fluid", "fluids", "entity_type", "entity_types");
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final List<String> builtIn;
    private Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location, List<String> builtIn) {
        this.registry = registry;
        this.location = location;
        this.builtIn = builtIn;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { return new TagKey<>(registry, id, List.of()); }

    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String id, String... members) { return new TagKey<>(registry, new ResourceLocation(id), List.of(members)); }

    public ResourceLocation f_203868_() { return location; }

    public boolean contains(T value) {
        Registry<T> store = Registry.byKey(registry);
        return store != null && containsId(store.m_7981_(value));
    }

    public synchronized boolean containsId(ResourceLocation id) {
        if (members == null) {
            members = new HashSet<>();
            for (String m : builtIn) members.add(new ResourceLocation(m));
            load(location, members, new HashSet<>());
        }
        return members.contains(id);
    }

    private void load(ResourceLocation tag, Set<ResourceLocation> into, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        String kind = registry.m_135782_().m_135815_();
        String path = "data/" + tag.m_135827_() + "/tags/" + FOLDERS.getOrDefault(kind, kind) + "/" + tag.m_135815_() + ".json";
        try {
            Enumeration<java.net.URL> urls = TagKey.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) into.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // Minecraft skips unknown optional entries and fails a tag on unknown
                        // required ones; here every id is added unchecked and the required field
                        // is ignored.
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) load(new ResourceLocation(v.substring(1)), into, seen);
                        else into.add(new ResourceLocation(v));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override public boolean equals(Object o) { return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location); }
    @Override public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
