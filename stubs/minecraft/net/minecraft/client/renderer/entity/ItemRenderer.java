// Stand-in for Minecraft's ItemRenderer (no GPU here): items with a code renderer draw through it, others as one textured quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ItemRenderer {
    private static BlockEntityWithoutLevelRenderer customRenderer(Item item) {
        IClientItemExtensions ext = IClientItemExtensions.of(item);
        return ext == null ? null : ext.getCustomRenderer();
    }

    /**
     * Built from the item alone: gui3d means a BlockItem here rather than the model's own setting,
     * and level, entity and seed are ignored.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        boolean gui3d = stack.m_41720_() instanceof BlockItem, custom = customRenderer(stack.m_41720_()) != null;
        return new BakedModel() {
            @Override public boolean m_7539_() { return gui3d; }
            @Override public boolean m_7521_() { return custom; }
        };
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffers, Level level, int seed) {
        if (!stack.m_41619_()) m_115143_(stack, context, false, pose, buffers, light, overlay, m_174264_(stack, level, null, seed));
    }

    /**
     * Display-context transforms and leftHand are ignored; a non-custom item is one unit quad from
     * its item texture path, not Minecraft's baked model.
     */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        if (model.m_7521_()) {
            customRenderer(stack.m_41720_()).m_108829_(stack, context, pose, buffers, light, overlay);
        } else {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            VertexConsumer buf = buffers.m_6299_(RenderType.m_110452_(new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png")));
            Matrix4f m = pose.m_85850_().m_252922_();
            Matrix3f n = pose.m_85850_().m_252943_();
            float[][] corners = {{-0.5f, -0.5f, 0, 1}, {0.5f, -0.5f, 1, 1}, {0.5f, 0.5f, 1, 0}, {-0.5f, 0.5f, 0, 0}};
            for (float[] c : corners)
                buf.m_252986_(m, c[0], c[1], 0).m_6122_(255, 255, 255, 255).m_7421_(c[2], c[3]).m_86008_(overlay).m_85969_(light).m_252939_(n, 0, 0, 1).m_5752_();
        }
        pose.m_85849_();
    }
}
