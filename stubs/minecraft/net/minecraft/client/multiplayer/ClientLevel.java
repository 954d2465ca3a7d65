// Stand-in for Minecraft's ClientLevel (not available here): the client's copy of the world, ticking its own entities and block-entity tickers.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipes;

    public ClientLevel(ResourceKey<Level> dimension, RecipeManager recipes) {
        super(dimension, true);
        this.recipes = recipes;
    }

    @Override public RecipeManager m_7465_() { return recipes; }

    public void tick() {
        gameTime++;
        dayTime++;
        tickEntities();
        tickBlockEntities();
    }
}
