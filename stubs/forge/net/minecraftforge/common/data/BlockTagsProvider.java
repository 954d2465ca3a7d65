// Stand-in for Forge's BlockTagsProvider (not available here): collects block tags and writes their JSON.
package net.minecraftforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Map<TagKey<Block>, TagAppender> tags = new LinkedHashMap<>();

    /**
     * The existingFileHelper argument is dropped here, while Forge's tag providers keep it to
     * check that referenced existing tags are really present.
     */
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void m_6577_(HolderLookup.Provider provider);

    protected TagAppender m_206424_(TagKey<Block> tag) {
        return tags.computeIfAbsent(tag, t -> new TagAppender());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenAccept(provider -> {
            tags.clear();
            m_6577_(provider);
            tags.forEach((tag, appender) -> {
                JsonObject json = new JsonObject();
                json.add("values", appender.values);
                DataProvider.saveStable(cache, json, output.file("data", tag.f_203868_(), "tags/blocks", ".json"));
            });
        });
    }

    @Override
    public String getName() {
        return "Block Tags: " + modId;
    }

    public static class TagAppender {
        private final JsonArray values = new JsonArray();

        public TagAppender m_255245_(Block block) {
            values.add(BuiltInRegistries.BLOCK.m_7981_(block).toString());
            return this;
        }
    }
}
