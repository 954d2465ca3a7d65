// Stand-in for Minecraft's PackOutput (not available here): the folder data providers write into.
package net.minecraft.data;

import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path root;

    public PackOutput(Path root) { this.root = root; }

    public Path file(String packFolder, ResourceLocation id, String kind, String extension) {
        return root.resolve(packFolder).resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + extension);
    }
}
