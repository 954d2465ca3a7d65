// Working replacement for EtheCore's GeometryRegistry (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.registry;

/*
 * Geometry format: each assets/<ns>/<folder>/<name>.json on the classpath becomes the model
 * <ns>:<folder>/<name> in GeometryStorage. Units are pixels (16 = one block), y up; the model origin
 * is where the renderer's pose stands (block renderers move it to the block's bottom centre).
 * { "texture_size": [64, 64],                        (texture width/height in pixels, default 16x16)
 *   "bones": [ { "name": "base",                     (unique in the file; renderers look bones up by it)
 *       "pivot": [0, 0, 0], "rotation": [0, 0, 0],   (rest rotation in degrees about the pivot, applied Z, Y, X)
 *       "cubes": [ { "origin": [-8, 0, -8], "size": [16, 2, 16],   (min corner and size)
 *                    "uv": [0, 0], "inflate": 0,                   (box-UV corner: up/down, then west/north/east/south strips)
 *                    "pivot": [0, 0, 0], "rotation": [0, 0, 0] } ],  (optional own rotation)
 *       "children": [ { ...bone... } ] } ] }          (children move with their parent)
 * Every key but "name" is optional.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.classgraph.ClassGraph;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public final class GeometryRegistry {
    public static void registerGeometryFolder(ResourceLocation folder) {
        load(folder, (name, json) -> {
            float[] tex = floats(json.getAsJsonArray("texture_size"), 16f);
            List<GeometryBone> roots = new ArrayList<>();
            for (JsonElement e : array(json, "bones")) roots.add(bone(e.getAsJsonObject()));
            GeometryStorage.put(new ResourceLocation(folder.m_135827_(), folder.m_135815_() + "/" + name), new GeometryData(roots, tex[0], tex[1]));
        });
    }

    private static GeometryBone bone(JsonObject o) {
        List<GeometryBone.Cube> cubes = new ArrayList<>();
        for (JsonElement e : array(o, "cubes")) {
            JsonObject c = e.getAsJsonObject();
            float[] uv = floats(c.getAsJsonArray("uv"), 0f);
            cubes.add(new GeometryBone.Cube(vec(c, "origin", 0f), vec(c, "size", 0f), vec(c, "pivot", 0f), vec(c, "rotation", 0f),
                    uv[0], uv[1], c.has("inflate") ? c.get("inflate").getAsFloat() : 0f));
        }
        List<GeometryBone> children = new ArrayList<>();
        for (JsonElement e : array(o, "children")) children.add(bone(e.getAsJsonObject()));
        return new GeometryBone(o.get("name").getAsString(), vec(o, "pivot", 0f), vec(o, "rotation", 0f), cubes, children);
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static float[] floats(JsonArray a, float fallback) {
        float[] f = {fallback, fallback, fallback};
        for (int i = 0; a != null && i < a.size() && i < 3; i++) f[i] = a.get(i).getAsFloat();
        return f;
    }

    private static Vector3f vec(JsonObject o, String key, float fallback) {
        float[] f = floats(o.getAsJsonArray(key), fallback);
        return new Vector3f(f[0], f[1], f[2]);
    }

    // Calls the consumer with (path below the folder without ".json", parsed object) for every JSON file there.
    static void load(ResourceLocation folder, BiConsumer<String, JsonObject> consumer) {
        String base = "assets/" + folder.m_135827_() + "/" + folder.m_135815_() + "/";
        try (ScanResult scan = new ClassGraph().acceptPaths(base).scan()) {
            for (Resource r : scan.getResourcesWithExtension("json")) {
                String path = r.getPath();
                consumer.accept(path.substring(base.length(), path.length() - 5), JsonParser.parseString(r.getContentAsString()).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
