/*
 * Draws the crusher block turned by its facing plus 180 degrees, with the tile's animation
 * controller posing the model at partialTicks before drawing. When input slot 0 holds an item,
 * that item spins above the model. It sinks and shrinks as progress nears MAX_PROGRESS and shakes
 * while progress is above zero.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.CrusherBlock;
import it.callefen.exolith.tiles.CrusherTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrusherRenderer implements BlockEntityRenderer<CrusherTile> {

    private final ItemRenderer itemRenderer;

    public CrusherRenderer(BlockEntityRendererProvider.Context context){
        this.itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(
            CrusherTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf,
            int lighting, int overlay
    ) {
        poseStack.m_85836_();
            poseStack.m_85837_(0.5, 0, 0.5);
            Direction facing = tile.m_58900_().m_61143_(CrusherBlock.FACING);
            // The 180 degrees added to the negated facing angle turns the model the other way from
            // a plain facing rotation.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_() - 180.0f));

            GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/crusher"));
            AnimationController controller = tile.getController();
            GeometryChanges changes = controller.apply(partialTicks);

            // The changes are applied before renderModel so the drawn pose matches this partial
            // tick.
            model.applyAnimChanges(changes);
            model.renderModel(
                    poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/crusher.png"))), lighting, overlay
            );

            ItemStack inputStack = tile.inventory.getStackInSlot(0);
            if (!inputStack.m_41619_()) {
                poseStack.m_85836_();

                // crush dynamics calculation
                float progressPct = tile.getProgress() / (float) CrusherTile.MAX_PROGRESS;

                // vibration
                float shakeX = (tile.getProgress() > 0) ? (float)(Math.sin((tile.ticks + partialTicks) * 2.0) * 0.02) : 0;
                // X and Z take the sine and cosine of the same phase, which traces a circle of
                // radius 0.02 at 2 radians per tick; with zero progress both stay 0.
                float shakeZ = (tile.getProgress() > 0) ? (float)(Math.cos((tile.ticks + partialTicks) * 2.0) * 0.02) : 0;

                // descend animation
                double yOffset = 0.85 - (progressPct * 0.4);
                // Height falls from 0.85 at no progress to 0.45 at full, and half progress gives
                // 0.65.
                poseStack.m_85837_(shakeX, yOffset, shakeZ);

                // rotation animation
                float rotation = (tile.ticks + partialTicks) * 3.0f;
                // 3 degrees per tick, one full turn every 120 ticks.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

                // progressive reduction animation
                float scale = 0.55f - (progressPct * 0.4f);
                // Scale shrinks from 0.55 to 0.15, and half progress gives 0.35.
                poseStack.m_85841_(scale, scale, scale);

                // Drawn with the block's light and overlay inside the facing-rotated frame.
                this.itemRenderer.m_269128_(inputStack, ItemDisplayContext.FIXED, lighting, overlay, poseStack, buf, tile.m_58904_(), 0);

                poseStack.m_85849_();
            }
        poseStack.m_85849_();
    }
}
