// Stand-in for Minecraft's WorldGenLevel (not available here): only what this mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
    long m_7328_();
}
