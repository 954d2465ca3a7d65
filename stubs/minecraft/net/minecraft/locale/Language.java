// Stand-in for Minecraft's Language (not available here): key -> text, loaded from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import io.github.classgraph.ClassGraph;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> map = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            try (ScanResult scan = new ClassGraph().acceptPaths("assets").scan()) {
                // Merges en_us.json from every namespace on the classpath, a later file
                // overwriting a repeated key; Minecraft's default instance reads only the
                // minecraft namespace file.
                for (Resource r : scan.getResourcesMatchingWildcard("assets/*/lang/en_us.json")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(r.load(), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                        instance.map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return instance;
    }

    public String m_6834_(String key) { return map.getOrDefault(key, key); }
    public String m_118919_(String key, String fallback) { return map.getOrDefault(key, fallback); }
    public void put(String key, String text) { map.put(key, text); }
}
