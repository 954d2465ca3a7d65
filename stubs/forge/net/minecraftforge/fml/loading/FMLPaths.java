// Stand-in for Forge's FMLPaths (not available here): game folder from system property "fml.gameDir" (default ./run), fixed at first use as Forge fixes it at launch.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root;
    private final String sub;

    FMLPaths(String sub) { this.sub = sub; }

    public Path get() {
        if (root == null) root = Path.of(System.getProperty("fml.gameDir", "run")).toAbsolutePath();
        Path p = root.resolve(sub);
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
