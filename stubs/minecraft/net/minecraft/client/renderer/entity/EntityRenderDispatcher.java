// Stand-in for Minecraft's EntityRenderDispatcher (no GPU here): builds the registered entity renderers and draws entities at a camera-relative offset.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), t -> {
            EntityRendererProvider<?> p = EntityRenderers.PROVIDERS.get(t);
            return p == null ? null : p.m_174009_(new EntityRendererProvider.Context(this));
        });
    }

    /**
     * The game's render returns nothing and also draws shadows and flames; this only reports
     * whether a renderer was found.
     */
    public <E extends Entity> boolean m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = m_114382_(entity);
        if (r == null) return false;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        r.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
        return true;
    }
}
