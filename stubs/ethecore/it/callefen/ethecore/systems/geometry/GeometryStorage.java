// Working replacement for EtheCore's GeometryStorage (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.geometry;

import it.callefen.ethecore.systems.geometry.data.GeometryData;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class GeometryStorage {
    static final Map<ResourceLocation, GeometryData> MODELS = new HashMap<>();

    public static GeometryData getGeometry(ResourceLocation id) {
        return MODELS.get(id);
    }

    public static void put(ResourceLocation id, GeometryData model) {
        MODELS.put(id, model);
    }
}
