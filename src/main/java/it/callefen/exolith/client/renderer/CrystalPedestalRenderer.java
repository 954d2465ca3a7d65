/*
 * Draws a crystal pedestal textured by its COLOR state, with the held item floating and spinning
 * above it. A held CrystalItem is drawn as a crystal model plus a slightly larger inverse shell
 * through a separate light-texture render type. Any other item goes through the item renderer at a
 * size chosen from its baked model. When the pedestal holds a crystal colour, the pedestal and
 * crystal get a floor on their light rather than taking the world light as is.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.items.CrystalItem;
import it.callefen.exolith.tiles.CrystalPedestalTile;
import it.callefen.exolith.utils.RenderUtils;

import java.util.Locale;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrystalPedestalRenderer implements BlockEntityRenderer<CrystalPedestalTile> {

    private static final ResourceLocation MODEL_PEDESTAL = new ResourceLocation("exolith", "geometry/crystal_pedestal");
    private static final ResourceLocation MODEL_CRYSTAL = new ResourceLocation("exolith", "geometry/crystal");
    private static final ResourceLocation MODEL_CRYSTAL_INVERSE = new ResourceLocation("exolith", "geometry/crystal_inverse");

    private final ItemRenderer itemRenderer;

    public CrystalPedestalRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(CrystalPedestalTile tile, float partialTicks, PoseStack poseStack, MultiBufferSource buf, int lighting, int overlay) {
        poseStack.m_85836_();
            poseStack.m_85837_(0.5, 0.0, 0.5);
            // The rotation applies only when the state has the property read below; otherwise the
            // model keeps its default orientation.
            if (tile.m_58900_().m_61138_(BlockStateProperties.f_61374_)) {
                Direction facing = tile.m_58900_().m_61143_(BlockStateProperties.f_61374_);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
            }

            String color = tile.m_58900_().m_61143_(CrystalPedestalBlock.COLOR).name().toLowerCase(Locale.ROOT);
            // A COLOR of none counts as no crystal and switches to the empty suffix; any other
            // colour name goes straight into crystal_pedestal_<color>.png.
            boolean hasCrystal = !color.equals("none");
            if (!hasCrystal) color = "empty";

            // With a crystal, both light components are raised to at least 7, so a pedestal in
            // full darkness still draws at 7; an empty pedestal keeps the world light.
            int pedestalLight = hasCrystal ? LightTexture.m_109885_(Math.max(LightTexture.m_109883_(lighting), 7), Math.max(LightTexture.m_109894_(lighting), 7)) : lighting;

            GeometryData pedestalModel = GeometryStorage.getGeometry(MODEL_PEDESTAL);
            if (pedestalModel != null) {
                pedestalModel.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(new ResourceLocation("exolith", "textures/block/crystal_pedestal_" + color + ".png"))), pedestalLight, overlay);
            }

            ItemStack stack = tile.getHeldItem();
            if (!stack.m_41619_()) {
                poseStack.m_85836_();
                    // Bobs 0.025 up and down at 0.08 radians per tick, about one cycle every 78.5
                    // ticks, around a base height of 0.65.
                    float hover = (float) Math.sin((tile.ticks + partialTicks) * 0.08f) * 0.025f;
                    poseStack.m_85837_(0, 0.65f + hover, 0);

                    // 1.5 degrees per tick, one full turn every 240 ticks.
                    float rotation = (tile.ticks + partialTicks) * 1.5f;
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

                    if (stack.m_41720_() instanceof CrystalItem crystalItem) {
                        poseStack.m_85841_(0.75f, 0.75f, 0.75f);
                        // This offset comes after the 0.75 scale, so it lowers the crystal by
                        // 0.225 blocks.
                        poseStack.m_85837_(0, -0.3f, 0);

                        GeometryData crystalModel = GeometryStorage.getGeometry(MODEL_CRYSTAL);
                        GeometryData inverseCrystalModel = GeometryStorage.getGeometry(MODEL_CRYSTAL_INVERSE);
                        String crystalColor = crystalItem.color.name().toLowerCase(Locale.ROOT);

                        // The crystal's light floor is 8 in both components, one above the
                        // pedestal's.
                        int crystalLight = LightTexture.m_109885_(Math.max(LightTexture.m_109883_(lighting), 8), Math.max(LightTexture.m_109894_(lighting), 8));
                        // Both models share the <color>_crystal_empty texture, with the colour
                        // taken from the item rather than the block state.
                        ResourceLocation tex = new ResourceLocation("exolith", "textures/block/" + crystalColor + "_crystal_empty.png");

                        if (crystalModel != null) {
                            crystalModel.renderModel(poseStack, buf.m_6299_(RenderType.m_110452_(tex)), crystalLight, overlay, 1.0f);
                        }

                        if (inverseCrystalModel != null) {
                            // Enlarged by 2% after the first model is drawn so the shell wraps it,
                            // and drawn with a fixed light value and 0.4 where the solid crystal
                            // passed 1.0.
                            poseStack.m_85841_(1.02f, 1.02f, 1.02f);
                            inverseCrystalModel.renderModel(poseStack, buf.m_6299_(RenderUtils.getLightTexture(tex)), 15728880, overlay, 0.4f);
                        }
                    } else{
                        // The baked model is fetched only to pick the scale: 0.85 when its check
                        // returns true, 0.45 otherwise.
                        BakedModel model = this.itemRenderer.m_174264_(stack, tile.m_58904_(), null, 0);
                        if (model.m_7539_()) {
                            poseStack.m_85841_(0.85f, 0.85f, 0.85f);
                        } else {
                            poseStack.m_85841_(0.45f, 0.45f, 0.45f);
                        }
                        this.itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, lighting, overlay, poseStack, buf, tile.m_58904_(), 0);
                    }

                poseStack.m_85849_();
            }

        poseStack.m_85849_();
    }
}
