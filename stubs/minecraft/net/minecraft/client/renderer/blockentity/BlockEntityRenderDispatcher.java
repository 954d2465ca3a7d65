// Stand-in for Minecraft's BlockEntityRenderDispatcher (no GPU here): builds the registered renderers and draws block entities relative to the camera.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E be) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(be.m_58903_(), t -> {
            BlockEntityRendererProvider<?> p = BlockEntityRenderers.PROVIDERS.get(t);
            Minecraft mc = Minecraft.m_91087_();
            return p == null ? null : p.m_173570_(new BlockEntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_()));
        });
    }

    public <E extends BlockEntity> boolean m_112267_(E be, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<E> r = m_112265_(be);
        if (r == null) return false;
        BlockPos pos = be.m_58899_();
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        pose.m_85836_();
        pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
        r.m_6922_(be, partialTick, pose, buffers, LevelRenderer.m_109541_(be.m_58904_(), pos), OverlayTexture.f_118083_);
        pose.m_85849_();
        return true;
    }
}
