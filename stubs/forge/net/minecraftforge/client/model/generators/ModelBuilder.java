// Stand-in for Forge's ModelBuilder (not available here): a model's parent and textures, written as model JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelBuilder<T extends ModelBuilder<T>> {
    protected final ResourceLocation location;
    protected final ExistingFileHelper existingFileHelper;
    protected ResourceLocation parent;
    protected final Map<String, String> textures = new LinkedHashMap<>();

    protected ModelBuilder(ResourceLocation location, ExistingFileHelper existingFileHelper) {
        this.location = location;
        this.existingFileHelper = existingFileHelper;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /**
     * Takes a location where Forge's parent takes a ModelFile.
     */
    @SuppressWarnings("unchecked")
    public T parent(ResourceLocation parent) {
        if (!existingFileHelper.exists(ModelProvider.file(parent, "models", ".json")))
            throw new IllegalStateException("Model at " + parent + " does not exist");
        this.parent = parent;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T texture(String key, ResourceLocation texture) {
        if (!existingFileHelper.exists(ModelProvider.file(texture, "textures", ".png")))
            throw new IllegalArgumentException("Texture " + texture + " does not exist in any known resource pack");
        textures.put(key, texture.toString());
        return (T) this;
    }

    /**
     * Writes only the parent and textures, whereas Forge's builder also writes elements, display
     * transforms, ambient occlusion and other model fields.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) json.addProperty("parent", parent.toString());
        if (!textures.isEmpty()) {
            JsonObject t = new JsonObject();
            textures.forEach(t::addProperty);
            json.add("textures", t);
        }
        return json;
    }
}
