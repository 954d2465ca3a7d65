// Stand-in for Minecraft's DataGenerator (not available here): runs the added providers into one output folder.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path root) { this.output = new PackOutput(root); }

    public PackOutput getPackOutput() { return output; }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    public void run() {
        // Runs providers at once, uncached; Minecraft runs each in turn with a cache.
        CompletableFuture.allOf(providers.stream().map(p -> p.run(CachedOutput.f_236016_)).toArray(CompletableFuture[]::new)).join();
    }
}
