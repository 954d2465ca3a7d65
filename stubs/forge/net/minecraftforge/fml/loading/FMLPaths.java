// Stand-in for Forge's FMLPaths (not available here): game folder from system property "fml.gameDir" (default ./run).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String sub;

    FMLPaths(String sub) { this.sub = sub; }

    public Path get() {
        Path p = Path.of(System.getProperty("fml.gameDir", "run")).toAbsolutePath().resolve(sub);
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
