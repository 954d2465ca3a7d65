/*
 * Draws the launch pad and, when the tile holds modules and is not waiting, a space probe above it
 * that is assembled from those modules. The probe's height and jitter come from the tile's launch
 * or landing tick counters, so one code path covers the shake before launch, the ascent and the
 * descent. All probe bones are switched off first and then switched back on for each installed
 * module, so the drawn probe matches the current module set.
 */
package it.callefen.exolith.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.items.ProbeModuleItem;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.LaunchPadTile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LaunchPadRenderer implements BlockEntityRenderer<LaunchPadTile> {

    private static final ResourceLocation PAD_MODEL = new ResourceLocation("exolith", "geometry/launch_pad");
    private static final ResourceLocation PAD_TEXTURE = new ResourceLocation("exolith", "textures/block/launch_pad.png");

    private static final ResourceLocation PROBE_MODEL = new ResourceLocation("exolith", "geometry/space_probe");
    private static final ResourceLocation PROBE_TEXTURE = new ResourceLocation("exolith", "textures/block/space_probe.png");

    public LaunchPadRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(LaunchPadTile tile, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(0.5, 0.0, 0.5);

        GeometryData model = GeometryStorage.getGeometry(PAD_MODEL);
        // A missing pad model only skips the pad; the probe below is still drawn.
        if (model != null) {
            model.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(PAD_TEXTURE)), light, overlay);
        }

        // The probe gets its own nested pose, so its lift and jitter are undone before the outer
        // pose is restored.
        if (!tile.getModules().isEmpty() && !tile.isWaiting()) {
            pose.m_85836_();

            float yOff = 0;
            float sx = 0, sz = 0;

            if (tile.isLaunching()) {
                int t = tile.getLaunchTicks();
                // For the first 60 launch ticks the probe only shakes, and the shake grows with t.
                // At t = 30, shakeAmplitude = 0.03, so each axis offset falls within ±0.015.
                if (t < 60) {
                    float shakeAmplitude = (t / 60f) * 0.06f;
                    sx = (float)((Math.random() - 0.5) * shakeAmplitude);
                    sz = (float)((Math.random() - 0.5) * shakeAmplitude);
                } else {
                    // After the shake, height grows with the square of elapsed time. At t = 90
                    // with partialTicks 0, progress is 0.5 and yOff is 8.75; at t = 120 yOff
                    // reaches 35.
                    float progress = (t - 60 + partialTicks) / 60.0f;
                    yOff = progress * progress * 35.0f;

                    // During flight the jitter is a fixed ±0.01 on each horizontal axis.
                    sx = (float)((Math.random() - 0.5) * 0.02);
                    sz = (float)((Math.random() - 0.5) * 0.02);
                }
            } else if (tile.isLanding()) {
                // Landing uses the same square curve over 120 ticks, driven by getLandTicks. A
                // value of 60 with partialTicks 0 gives progress 0.5 and yOff 8.75, and a value of
                // 0 with partialTicks 0 gives yOff 0.
                float progress = (tile.getLandTicks() - partialTicks) / 120.0f;
                yOff = progress * progress * 35.0f;

                sx = (float)((Math.random() - 0.5) * 0.02);
                sz = (float)((Math.random() - 0.5) * 0.02);
            }

            // 0.1875 is the constant lift of the probe above the pad origin; the launch or landing
            // height and the jitter are added to it.
            pose.m_252880_(sx, 0.1875f + yOff, sz);

            GeometryData probe = GeometryStorage.getGeometry(PROBE_MODEL);
            if (probe != null) {
                for (GeometryBone bone : probe.getBones().values()) {
                    // Starting from a fully disabled model means bones for modules that are not
                    // present are not drawn.
                    probe.disableBone(bone.getName(), true);
                }

                for (ItemStack stack : tile.getModules().values()) {
                    // Empty stacks and items that are not probe modules are skipped; each module's
                    // own bone is named by its model id.
                    if (!stack.m_41619_() && stack.m_41720_() instanceof ProbeModuleItem item) {
                        String name = item.getModelId();
                        probe.enableBone(name, false);

                        if (item.getModuleType().equals(ProbeModuleType.HULL)) {
                            probe.enableBone("chassis", true);

                            probe.enableBone("legs", false);
                            probe.enableBone("leg", false);

                            // A tier-1 hull hides hull2, and a tier-2 hull shows both hull and
                            // hull2. Any hull also shows chassis, legs and leg.
                            if (stack.m_41720_() == ItemRegistry.HULL_TIER_1.get()) probe.disableBone("hull2", false);
                            else if (stack.m_41720_() == ItemRegistry.HULL_TIER_2.get()) {
                                probe.enableBone("hull", false);
                                probe.enableBone("hull2", false);
                            }
                        }

                        if (item.getModuleType().equals(ProbeModuleType.TOOL)) {
                            probe.enableBone("arm", false);
                        }
                    }
                }
                probe.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(PROBE_TEXTURE)), light, overlay);
            }
            pose.m_85849_();
        }

        pose.m_85849_();
    }

    @Override
    public boolean m_5932_(LaunchPadTile tile) {
        return true;
    }

    @Override
    public int m_142163_() {
        return 128;
    }
}
