// Stand-in for Minecraft's Heightmap (not available here): only what this mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()), OCEAN_FLOOR(BlockState::m_280555_), MOTION_BLOCKING(s -> s.m_280555_() || !s.m_60819_().m_76178_());

        // The blocks this heightmap stands on.
        public final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
    }
}
