// Stand-in for Minecraft's BlockEntityRendererProvider (not available here): builds a block entity renderer from the context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Holds only the entity and item renderers; the game's context carries more.
     */
    class Context {
        private final EntityRenderDispatcher entityRenderer;
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher entityRenderer, ItemRenderer itemRenderer) { this.entityRenderer = entityRenderer; this.itemRenderer = itemRenderer; }

        public EntityRenderDispatcher m_234446_() { return entityRenderer; }
        public ItemRenderer m_234447_() { return itemRenderer; }
    }
}
