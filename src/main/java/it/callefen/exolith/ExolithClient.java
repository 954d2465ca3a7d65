/*
 * Client-only wiring for the exolith mod. ModBusEvents registers block-entity and entity
 * renderers, two menu screens, custom item renderers (through registerItemRenderer) and one
 * energy-bar decorator during loading. ForgeBusEvents reacts to per-frame rendering, input and
 * camera events. Its gravity handlers all read GravityStationTile.AFFECTED_ENTITIES: mode 1 gives
 * zero-G movement, camera roll and a tumbling model, and mode 2 blocks f_108572_ input and
 * squashes the model. The two frame maps and cameraRoll carry state between frames, and
 * onRenderLivingPre and onRenderLivingPost must pair their m_85836_ and m_85849_ calls.
 */
package it.callefen.exolith;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.blocks.MeteoriteBlock;
import it.callefen.exolith.blocks.StarfallMeteoriteBlock;
import it.callefen.exolith.client.gui.CrystallophoneScreen;
import it.callefen.exolith.client.gui.LaunchPadScreen;
import it.callefen.exolith.client.renderer.AccumulatorRenderer;
import it.callefen.exolith.client.renderer.ConveyorRenderer;
import it.callefen.exolith.client.renderer.CrusherRenderer;
import it.callefen.exolith.client.renderer.CrystalPedestalRenderer;
import it.callefen.exolith.client.renderer.CrystalRenderer;
import it.callefen.exolith.client.renderer.CrystalSeedRenderer;
import it.callefen.exolith.client.renderer.CrystallophoneRenderer;
import it.callefen.exolith.client.renderer.DiffusiveLensRenderer;
import it.callefen.exolith.client.renderer.GravityStationRenderer;
import it.callefen.exolith.client.renderer.LaunchPadRenderer;
import it.callefen.exolith.client.renderer.MeteoriteRenderer;
import it.callefen.exolith.client.renderer.RefractiveLensRenderer;
import it.callefen.exolith.client.renderer.StarfallMeteoriteRenderer;
import it.callefen.exolith.client.renderer.StarfallSpireRenderer;
import it.callefen.exolith.client.renderer.TelescopeRenderer;
import it.callefen.exolith.client.renderer.items.AccumulatorItemRenderer;
import it.callefen.exolith.client.renderer.items.ConveyorItemRenderer;
import it.callefen.exolith.client.renderer.items.CrusherItemRenderer;
import it.callefen.exolith.client.renderer.items.CrystalItemRenderer;
import it.callefen.exolith.client.renderer.items.CrystalPedestalItemRenderer;
import it.callefen.exolith.client.renderer.items.CrystallophoneItemRenderer;
import it.callefen.exolith.client.renderer.items.DiffusiveLensItemRenderer;
import it.callefen.exolith.client.renderer.items.GravityStationItemRenderer;
import it.callefen.exolith.client.renderer.items.LaunchPadItemRenderer;
import it.callefen.exolith.client.renderer.items.MeteoriteItemRenderer;
import it.callefen.exolith.client.renderer.items.RefractiveLensItemRenderer;
import it.callefen.exolith.client.renderer.items.StarfallMeteoriteItemRenderer;
import it.callefen.exolith.client.renderer.items.StarfallSpireItemRenderer;
import it.callefen.exolith.client.renderer.items.TelescopeItemRenderer;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.entity.FallingMeteorEntity;
import it.callefen.exolith.entity.OrbitalEntity;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.items.SpectralResonator;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.CrystalPedestalTile;
import it.callefen.exolith.tiles.GravityStationTile;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@OnlyIn(Dist.CLIENT)
public class ExolithClient {

    /**
     * Attaches one renderer to any number of items. It builds a single IClientItemExtensions whose
     * getCustomRenderer returns that renderer, then writes the object into each item's private
     * renderProperties field. All items in one call share the same extensions object, and an empty
     * items array does nothing beyond the field lookup.
     */
    public static void registerItemRenderer(BlockEntityWithoutLevelRenderer renderer, Item... items) {
        IClientItemExtensions extensions = new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        };

        // Sets the item's render properties directly through reflection
        try {
            // If this lookup throws, the loop never runs, so no item in this call receives the
            // renderer.
            Field field = Item.class.getDeclaredField("renderProperties");
            field.setAccessible(true);

            for (Item item : items) {
                // An exception on one item ends the loop, leaving the items after it in the array
                // untouched.
                field.set(item, extensions);
            }
        } catch (Exception e) {
            // Failures are only printed; callers get no signal, and setup continues with the next
            // registerItemRenderer call.
            e.printStackTrace();
        }
    }

    /**
     * Handlers on the mod event bus, called during loading rather than every frame.
     */
    @Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers e) {
            // Each block-entity type from TileRegistry is paired with a renderer constructor
            // reference, so the game builds the renderer instances itself.
            e.registerBlockEntityRenderer(TileRegistry.CRYSTALLOPHONE.get(), CrystallophoneRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.TELESCOPE.get(), TelescopeRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.METEORITE.get(), MeteoriteRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.STARFALL_METEORITE.get(), StarfallMeteoriteRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.CRYSTAL_SEED.get(), CrystalSeedRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.CRYSTAL.get(), CrystalRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.CRYSTAL_PEDESTAL.get(), CrystalPedestalRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.CRUSHER.get(), CrusherRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.LAUNCH_PAD.get(), LaunchPadRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.CONVEYOR.get(), ConveyorRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.GRAVITY_STATION.get(), GravityStationRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.STARFALL_SPIRE.get(), StarfallSpireRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.ACCUMULATOR.get(), AccumulatorRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.DIFFUSIVE_LENS.get(), DiffusiveLensRenderer::new);
            e.registerBlockEntityRenderer(TileRegistry.REFRACTIVE_LENS.get(), RefractiveLensRenderer::new);

            // Both entity renderers are nested Renderer classes of their entity types.
            e.registerEntityRenderer(EntityRegistry.ORBITAL.get(), OrbitalEntity.Renderer::new);
            e.registerEntityRenderer(EntityRegistry.FALLING_METEOR.get(), FallingMeteorEntity.Renderer::new);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The body runs through enqueueWork rather than directly in the handler, so the screen
            // mappings and reflective field writes happen in that deferred task.
            event.enqueueWork(() -> {
                // Maps each menu type to a factory that builds its screen from the menu, inventory
                // and title.
                MenuScreens.m_96206_(MenuRegistry.LAUNCH_PAD_MENU.get(), (menu, inventory, title) ->
                        new LaunchPadScreen(menu, inventory, title));

                MenuScreens.m_96206_(MenuRegistry.CRYSTALLOPHONE_MENU.get(), (menu, inventory, title) ->
                        new CrystallophoneScreen(menu, inventory, title));

                registerItemRenderer(TelescopeItemRenderer.INSTANCE, ItemRegistry.TELESCOPE.get());
                registerItemRenderer(CrystallophoneItemRenderer.INSTANCE, ItemRegistry.CRYSTALLOPHONE.get());
                registerItemRenderer(MeteoriteItemRenderer.INSTANCE, ItemRegistry.METEORITE.get());
                registerItemRenderer(StarfallMeteoriteItemRenderer.INSTANCE, ItemRegistry.STARFALL_METEORITE.get());
                registerItemRenderer(CrystalPedestalItemRenderer.INSTANCE, ItemRegistry.CRYSTAL_PEDESTAL.get());
                registerItemRenderer(CrusherItemRenderer.INSTANCE, ItemRegistry.CRUSHER.get());
                registerItemRenderer(AccumulatorItemRenderer.INSTANCE, ItemRegistry.ACCUMULATOR.get());
                registerItemRenderer(RefractiveLensItemRenderer.INSTANCE, ItemRegistry.REFRACTIVE_LENS.get());
                registerItemRenderer(DiffusiveLensItemRenderer.INSTANCE, ItemRegistry.DIFFUSIVE_LENS.get());
                registerItemRenderer(ConveyorItemRenderer.INSTANCE, ItemRegistry.CONVEYOR.get());
                registerItemRenderer(GravityStationItemRenderer.INSTANCE, ItemRegistry.GRAVITY_STATION.get());
                registerItemRenderer(StarfallSpireItemRenderer.INSTANCE, ItemRegistry.STARFALL_SPIRE.get());
                registerItemRenderer(LaunchPadItemRenderer.INSTANCE, ItemRegistry.LAUNCH_PAD.get());
                // The five crystal color items share one CrystalItemRenderer instance in a single
                // call, so they also share one extensions object.
                registerItemRenderer(
                        CrystalItemRenderer.INSTANCE,
                        ItemRegistry.CRYSTAL_BLUE.get(),
                        ItemRegistry.CRYSTAL_GREEN.get(),
                        ItemRegistry.CRYSTAL_RED.get(),
                        ItemRegistry.CRYSTAL_YELLOW.get(),
                        ItemRegistry.CRYSTAL_WHITE.get()
                );
            });
        }

        @SubscribeEvent
        public static void registerItemDecorations(RegisterItemDecorationsEvent event) {
            // A single decorator instance serves all three items; it has no fields and picks its
            // behaviour from the stack's item on each render.
            EnergyBarDecorator decorator = new EnergyBarDecorator();
            event.register(ItemRegistry.ENERGY_CRYSTAL.get(), decorator);
            event.register(ItemRegistry.ORBITAL_TIER_0.get(), decorator);
            event.register(ItemRegistry.ORBITAL_TIER_1.get(), decorator);
        }
    }

    /**
     * Handlers on the Forge game bus, most of them called every frame.
     */
    @Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBusEvents {

        /**
         * Per-entity render-call counters, keyed by UUID, for the zero-G and super-G animations.
         * An entry starts at 0 on the first call in a mode and is removed when the entity renders
         * in another mode or with no mode.
         */
        private static final Map<UUID, Float> ZERO_G_FRAMES = new ConcurrentHashMap<>();
        private static final Map<UUID, Float> SUPER_G_FRAMES = new ConcurrentHashMap<>();

        /**
         * Roll carried from one camera-angle event to the next, so each call builds on the
         * previous frame's value; it starts level at 0.
         */
        private static float cameraRoll = 0.0F;

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // The event fires for several stages; returning on all but AFTER_TRANSLUCENT_BLOCKS
            // draws the outline once per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;

            // Checks the m_21205_ stack first and falls back to m_21206_, so a resonator in either
            // slot shows the outline; if both hold one, the first stack's saved position wins.
            ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof SpectralResonator)) {
                stack = player.m_21206_();
                if (!(stack.m_41720_() instanceof SpectralResonator)) return;
            }

            // A resonator with no stored position draws nothing.
            BlockPos savedPos = SpectralResonator.getSavedPos(stack);
            if (savedPos == null) return;

            PoseStack poseStack = event.getPoseStack();
            Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

            poseStack.m_85836_();
            // Shifting by the negated camera position lets the box below be given in world
            // coordinates at savedPos.
            poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

            // The box covers the single block at savedPos, passed through m_82400_ with 0.02; the
            // colour 0.2, 0.8, 1.0 at 0.8 alpha gives a light blue outline.
            AABB aabb = new AABB(savedPos).m_82400_(0.02D);

            var buffer = Minecraft.m_91087_().m_91269_().m_110104_()
                    .m_6299_(RenderType.m_110504_());

            LevelRenderer.m_109646_(poseStack, buffer, aabb,
                    0.2f, 0.8f, 1.0f, 0.8f);

            // Uses the same buffer source and render type as the lines drawn above, before the
            // pose is restored by m_85849_.
            Minecraft.m_91087_().m_91269_().m_110104_()
                    .m_109912_(RenderType.m_110504_());

            poseStack.m_85849_();
        }

        @SubscribeEvent
        public static void onRenderBlockHighlight(RenderHighlightEvent.Block event) {
            BlockHitResult target = event.getTarget();
            BlockPos pos = target.m_82425_();
            Level level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;

            BlockState state = level.m_8055_(pos);

            // Only the two meteorite block kinds get the custom highlight; every other block keeps
            // the default one.
            if (!(state.m_60734_() instanceof MeteoriteBlock) && !(state.m_60734_() instanceof StarfallMeteoriteBlock)) return;

            // Finds which of the block's eight sub-cubes the hit landed in. If the state shows
            // that sub-cube absent, the handler returns and the default highlight stays.
            int octant = MeteoriteBlock.getHitOctant(target, pos);
            if (!MeteoriteBlock.isCubePresent(state, octant)) return;

            // Cancelling suppresses the default full-block outline, so only the octant outline
            // shows.
            event.setCanceled(true);

            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();

            poseStack.m_85836_();
            // Offsets to the block's corner relative to the camera, so the box from getOctantAABB
            // is drawn in block-local coordinates; for example, a block at x 10 with the camera at
            // x 9.5 gives an offset of 0.5.
            poseStack.m_85837_(
                    pos.m_123341_() - camPos.f_82479_,
                    pos.m_123342_() - camPos.f_82480_,
                    pos.m_123343_() - camPos.f_82481_
            );

            AABB octantBox = MeteoriteBlock.getOctantAABB(octant);

            VertexConsumer buffer = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

            // A black outline at 0.4 alpha.
            LevelRenderer.m_109646_(poseStack, buffer, octantBox, 0F, 0F, 0F, 0.4F);

            poseStack.m_85849_();
        }

        @SubscribeEvent
        public static void onRenderHUD(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;

            var itemInHand = mc.f_91074_.m_21205_();
            // Only the m_21205_ stack is checked here, unlike onRenderLevel, which also accepts
            // m_21206_.
            if (!(itemInHand.m_41720_() instanceof SpectralResonator)) return;

            if (!(mc.f_91077_ instanceof BlockHitResult blockHit)) return;

            BlockPos pos = blockHit.m_82425_();

            // The targeted block entity must be a pedestal; any other target shows nothing.
            if (!(mc.f_91073_.m_7702_(pos) instanceof CrystalPedestalTile pedestal)) return;

            CrystalType type = pedestal.m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
            // A pedestal whose COLOR property is NONE shows nothing.
            if (type == CrystalType.NONE) return;

            // Builds a translation key from the enum name, lowercased with Locale.ROOT so the
            // system locale cannot change it; a constant named BLUE would give
            // crystal_type.exolith.blue.
            Component typeName = Component.m_237115_("crystal_type.exolith." + type.name().toLowerCase(Locale.ROOT));

            // Sent on every HUD render while these conditions hold. The arguments fill the key's
            // placeholders in order: name, base power, base speed, connection count, max
            // resonance. true is passed as the second argument of m_5661_.
            mc.f_91074_.m_5661_(Component.m_237110_("message.exolith.pedestal.info",
                    typeName,
                    type.getBasePower(),
                    type.getBaseSpeed(),
                    pedestal.getConnections().size(),
                    type.getMaxResonance()), true);
        }

        @SubscribeEvent
        public static void onMovementInput(MovementInputUpdateEvent event) {
            Player player = event.getEntity();
            // AFFECTED_ENTITIES is looked up with the player object itself; a missing entry or 0
            // leaves movement unchanged.
            Integer gravMode = GravityStationTile.AFFECTED_ENTITIES.get(player);
            if (gravMode == null || gravMode == 0) return;

            if (gravMode == 1) { // Zero G
                Vec3 motion = player.m_20184_();
                double newY = motion.f_82480_;

                // Holding f_108572_ raises vertical speed by 0.04 per update up to 0.2, and
                // f_108573_ lowers it down to -0.2. With neither held, it decays by 0.9 each
                // update, so 0.1 becomes 0.09, then 0.081.
                if (event.getInput().f_108572_) {
                    newY = Math.min(0.2D, newY + 0.04D);
                } else if (event.getInput().f_108573_) {
                    newY = Math.max(-0.2D, newY - 0.04D);
                } else {
                    newY *= 0.9D;
                }

                // Horizontal speed keeps 98% of its value each update, while vertical speed is
                // replaced by newY.
                player.m_20334_(motion.f_82479_ * 0.98D, newY, motion.f_82481_ * 0.98D);
            } else if (gravMode == 2) { // Super G
                // Super G clears f_108572_ on every update, so that input never reaches movement
                // while the mode lasts.
                event.getInput().f_108572_ = false;
            }
        }

        @SubscribeEvent
        public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;

            Integer gravMode = GravityStationTile.AFFECTED_ENTITIES.get(player);
            float targetRoll = 0.0F;

            if (gravMode != null && gravMode == 1) {
                // Each of the two keys shifts the target by 2.8 in opposite directions, so holding
                // both cancels to 0; outside mode 1 the target stays 0.
                if (Minecraft.m_91087_().f_91066_.f_92086_.m_90857_()) targetRoll -= 2.8F;
                if (Minecraft.m_91087_().f_91066_.f_92088_.m_90857_()) targetRoll += 2.8F;
            }

            // cameraRoll is passed back into m_14179_ with 0.08 and the target on every event, so
            // its new value depends on the previous one.
            cameraRoll = Mth.m_14179_(0.08F, cameraRoll, targetRoll);

            // Values within 0.01 of zero leave the event's roll untouched.
            if (Math.abs(cameraRoll) > 0.01F) {
                event.setRoll(event.getRoll() + cameraRoll);
            }
        }

        @SubscribeEvent
        public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
            LivingEntity entity = event.getEntity();

            // Players for which m_7578_ is true are skipped here and in onRenderLivingPost alike,
            // so both handlers agree on which entities get a transform.
            if (entity instanceof Player player && player.m_7578_()) return;

            // The mode is looked up by entity object, while the counters are keyed by its UUID.
            Integer gravMode = GravityStationTile.AFFECTED_ENTITIES.get(entity);
            UUID id = entity.m_20148_();

            if (gravMode != null && gravMode == 1) {
                // Dropping the super-G counter means a later return to mode 2 restarts its
                // animation from 0.
                SUPER_G_FRAMES.remove(id);

                // The first call stores 0 and each later call adds 1, so frames counts render
                // calls since the entity entered zero-G.
                float frames = ZERO_G_FRAMES.compute(id, (k, v) -> v == null ? 0.0F : v + 1.0F);

                float transition = Math.min(1.0F, frames / 40.0F);
                // Smoothstep curve t²(3−2t): at frames 10, t is 0.25 and the curve gives 0.15625;
                // at frames 20, both are 0.5.
                float smoothTransition = transition * transition * (3 - 2 * transition);

                // The angles grow with frames, scaled by the curve. At frames 40 they reach pitch
                // 18, roll 12 and yaw 6, and after that they keep growing linearly at the full
                // rate.
                float pitch = frames * 0.45F * smoothTransition;
                float roll = frames * 0.3F * smoothTransition;
                float yaw = frames * 0.15F * smoothTransition;

                // Opened here and closed in onRenderLivingPost, so the rotation affects only this
                // entity's model.
                event.getPoseStack().m_85836_();

                // Rotations pivot halfway up m_20206_: the pose moves up by height, rotates, then
                // moves back down.
                float height = entity.m_20206_() / 2.0F;
                event.getPoseStack().m_252880_(0.0F, height, 0.0F);

                event.getPoseStack().m_252781_(Axis.f_252529_.m_252977_(pitch));
                event.getPoseStack().m_252781_(Axis.f_252403_.m_252977_(roll));
                event.getPoseStack().m_252781_(Axis.f_252436_.m_252977_(yaw));

                event.getPoseStack().m_252880_(0.0F, -height, 0.0F);
            } else if (gravMode != null && gravMode == 2) {
                ZERO_G_FRAMES.remove(id);
                float frames = SUPER_G_FRAMES.compute(id, (k, v) -> v == null ? 0.0F : v + 1.0F);
                // transition reaches 1 after 20 calls.
                float transition = Math.min(1.0F, frames / 20.0F);

                // At frames 10, squash is 0.8 and stretch is 1.025; from frames 20 on, they are
                // 0.6 and 1.05. The middle axis gets squash and the outer two get stretch.
                float squash = 1.0F - (0.4F * transition);
                float stretch = 1.0F + (0.05F * transition);

                event.getPoseStack().m_85836_();
                event.getPoseStack().m_85841_(stretch, squash, stretch);
            } else {
                // Unaffected entities drop both counters, so any later mode starts from 0.
                ZERO_G_FRAMES.remove(id);
                SUPER_G_FRAMES.remove(id);
            }
        }

        @SubscribeEvent
        public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
            LivingEntity entity = event.getEntity();

            if (entity instanceof Player player && player.m_7578_()) return;

            Integer gravMode = GravityStationTile.AFFECTED_ENTITIES.get(entity);
            // Mirrors the pre handler: it closes only for modes 1 and 2, the same cases that
            // opened a pose there.
            if (gravMode != null && (gravMode == 1 || gravMode == 2)) {
                event.getPoseStack().m_85849_();
            }
        }
    }

    /**
     * Draws a one-pixel-high energy bar under orbital and energy-crystal item icons. It returns
     * false, drawing nothing, for other items and for broken orbitals.
     */
    public static class EnergyBarDecorator implements IItemDecorator {
        @Override
        public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
            int energy = 0;
            int maxEnergy = 1;
            int barColor = 0xFF4AE0FF; // Default blue

            if (stack.m_41720_() instanceof OrbitalItem orb) {
                if (orb.isBroken()) return false;
                energy = OrbitalItem.getEnergy(stack);
                maxEnergy = OrbitalItem.getMaxEnergyForTier(orb.getTier());

                // Synchronize bar color with orbital's crystal color
                CrystalType crystalType = OrbitalItem.getCrystalType(stack);
                if (crystalType != CrystalType.NONE) {
                    // The OR with 0xFF000000 forces full alpha, whatever alpha getRGB returns.
                    barColor = 0xFF000000 | crystalType.getColor().getRGB();
                }
            } else if (stack.m_41720_() instanceof EnergyCrystal) {
                energy = EnergyCrystal.getStoredEnergy(stack);
                // Energy crystals keep the default bar colour.
                maxEnergy = EnergyCrystal.MAX_INTERNAL_ENERGY;
            } else {
                return false;
            }

            // Zero or negative energy draws only the border and background, with no fill.
            if (energy <= 0) {
                // Draw an inactive energy bar
                int barX = xOffset + 3;
                int barY = yOffset + 13;
                int barWidth = 10;

                PoseStack pose = graphics.m_280168_();
                pose.m_85836_();
                pose.m_252880_(0.0F, 0.0F, 200.0F);

                // Border
                graphics.m_280509_(barX - 1, barY - 1, barX + barWidth + 1, barY + 2, 0xAA000000);
                // Dark background
                graphics.m_280509_(barX, barY, barX + barWidth, barY + 1, 0xFF14181D);

                // Restores the pose before the early return, matching the m_85836_ just above.
                pose.m_85849_();
                return true;
            }

            // The ratio is clamped to the range 0 to 1; positive energy with a maxEnergy of 0
            // gives infinity, which clamps to 1.
            float progress = Math.min(1.0f, Math.max(0.0f, (float) energy / maxEnergy));

            int barX = xOffset + 3;
            int barY = yOffset + 13;
            int barWidth = 10;
            // For example, 250 of 1000 gives 0.25, then 2.5, which rounds to 3 pixels; 4% gives
            // 0.4, which rounds to 0, so no fill is drawn.
            int progressWidth = Math.round(barWidth * progress);

            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_252880_(0.0F, 0.0F, 200.0F);

            // Background border
            graphics.m_280509_(barX - 1, barY - 1, barX + barWidth + 1, barY + 2, 0xAA000000);
            // Dark background of the bar
            graphics.m_280509_(barX, barY, barX + barWidth, barY + 1, 0xFF14181D);

            if (progressWidth > 0) {
                // Main line (solid crystal color)
                graphics.m_280509_(barX, barY, barX + progressWidth, barY + 1, barColor);
                // Brightened top edge, in the row above the line
                int topColor = brighten(barColor, 1.35f);
                // The brightened edge overlays the border's top row, over the filled width only.
                graphics.m_280509_(barX, barY - 1, barX + progressWidth, barY, topColor);
            }

            pose.m_85849_();
            return true;
        }

        /**
         * Scales each channel of a packed RGB colour, caps each at 255, discards the input alpha
         * and sets it to FF. The default 0xFF4AE0FF times 1.35 gives red 74 to 99, green 224 to
         * 302, capped at 255, and blue 255 to 255, so the result is 0xFF63FFFF.
         */
        private static int brighten(int color, float factor) {
            int r = Math.min(255, (int)(((color >> 16) & 0xFF) * factor));
            int g = Math.min(255, (int)(((color >> 8) & 0xFF) * factor));
            int b = Math.min(255, (int)((color & 0xFF) * factor));
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }
}
