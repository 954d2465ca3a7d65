// Stand-in for Forge's BlockStateProvider (not available here): block models plus one blockstate file per block.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final ModelProvider<BlockModelBuilder> blockModels;
    private final Map<ResourceLocation, JsonObject> states = new LinkedHashMap<>();

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new ModelProvider<>(output, modid, "block", BlockModelBuilder::new, existingFileHelper) {
            protected void registerModels() {}
        };
    }

    protected abstract void registerStatesAndModels();

    public ModelProvider<BlockModelBuilder> models() {
        return blockModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    /**
     * Takes a ModelBuilder where Forge's simpleBlock takes a ModelFile.
     */
    public void simpleBlock(Block block, ModelBuilder<?> model) {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        if (states.containsKey(id)) throw new IllegalArgumentException("Duplicate blockstate for " + id);
        JsonObject variant = new JsonObject();
        variant.addProperty("model", model.getLocation().toString());
        JsonObject variants = new JsonObject();
        variants.add("", variant);
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        states.put(id, json);
    }

    /**
     * Returns an already completed future rather than one joining the saveStable futures as
     * Forge's run does, and writes no item models.
     */
    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        blockModels.generatedModels.clear();
        states.clear();
        registerStatesAndModels();
        blockModels.writeAll(cache);
        states.forEach((id, json) -> DataProvider.saveStable(cache, json, output.file("assets", id, "blockstates", ".json")));
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
