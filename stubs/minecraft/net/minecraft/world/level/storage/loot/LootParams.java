// Stand-in for Minecraft's LootParams (not available here): only what this mod calls (there are no loot tables here).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootParams {
    public static class Builder {
        public Builder(ServerLevel level) {}
    }
}
