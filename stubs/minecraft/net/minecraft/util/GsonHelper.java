// Stand-in for Minecraft's GsonHelper (not available here): typed JSON member access.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Absent keys get the wrong-type message here, while Minecraft reports them as missing.
 */
public final class GsonHelper {
    public static JsonObject m_13930_(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject");
        return json.getAsJsonObject(key);
    }

    public static JsonArray m_13933_(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray");
        return json.getAsJsonArray(key);
    }
}
