// Stand-in for Minecraft's MinecraftServer (not available here): the single-player server holding its levels.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RecipeManager recipes = new RecipeManager();

    public MinecraftServer(long seed) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public RecipeManager m_129894_() { return recipes; }

    // Ticks every level once (the host posts the Forge tick events around this).
    public void tick() { for (ServerLevel level : levels.values()) level.tick(); }
}
