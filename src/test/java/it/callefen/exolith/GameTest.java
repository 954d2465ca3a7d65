package it.callefen.exolith;

import java.nio.file.Path;

import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts each test in a fresh single-player world, with the mod loaded by the stand-in loader as the game loads it.
 */
public abstract class GameTest {
    @TempDir
    protected Path gameDir;
    protected IntegratedServer game;

    @BeforeEach
    void startWorld() {
        game = IntegratedServer.start(gameDir);
    }
}
