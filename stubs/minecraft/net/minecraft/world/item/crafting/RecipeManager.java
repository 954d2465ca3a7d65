// Stand-in for Minecraft's RecipeManager (not available here): loads data/*/recipes/*.json from the classpath.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.classgraph.ClassGraph;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final Pattern PATH = Pattern.compile("data/([^/]+)/recipes/(.+)\\.json");
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();
    private boolean loaded;

    /**
     * Recipes come from a classpath scan, not reloadable data packs. This loader skips neither ids
     * whose path starts with an underscore nor recipes whose Forge load conditions fail, and
     * Minecraft's loader skips both.
     */
    public void load() {
        byName.clear();
        loaded = true;
        try (ScanResult scan = new ClassGraph().acceptPaths("data").scan()) {
            for (Resource r : scan.getResourcesWithExtension("json")) {
                Matcher m = PATH.matcher(r.getPath());
                if (!m.matches()) continue;
                ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
                try {
                    JsonObject json = JsonParser.parseString(r.getContentAsString()).getAsJsonObject();
                    ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                    RecipeSerializer<?> s = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
                    if (s == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
                    byName.put(id, s.m_6729_(id, json));
                } catch (Exception e) {
                    LOGGER.error("Parsing error loading recipe {}", id, e);
                }
            }
        }
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    private Collection<Recipe<?>> recipes() {
        if (!loaded) load();
        return byName.values();
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return this.<C, T>m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

}
