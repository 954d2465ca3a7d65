// Stand-in for Minecraft's IntegratedServer (not available here): one single-player session, the server world and the client mirroring it, driven by a player's actions.
package net.minecraft.client.server;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import mezz.jei.api.runtime.JeiRuntime;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike Minecraft's IntegratedServer, which runs the world on its own thread and reaches the
 * client through a connection, this one ticks server and client one after the other in the
 * caller's thread and copies each server change straight into the client level.
 */
public class IntegratedServer extends MinecraftServer implements ServerLevel.Hooks, MultiPlayerGameMode.ServerLink {
    private static final int SIZE = 80;
    private final Minecraft mc = Minecraft.m_91087_();
    private final Commands commands = new Commands();
    private final ServerPlayer player;
    private final Map<Entity, Entity> copies = new HashMap<>();
    private InputConstants.Key pressed;
    private int mouseX, mouseY, seen, seenBar, seenClient, seenClientBar;

    private IntegratedServer() {
        super(0L);
        ServerLevel level = m_129783_();
        mc.f_91073_ = new ClientLevel(Level.f_46428_, m_129894_());
        mc.f_91080_ = null;
        mc.f_91077_ = null;
        mc.f_91072_.link = this;
        // Both levels get the same flat ground, x and z from -80 to 80 and y from 60 to 63, with
        // the top layer a different block from the three below, rather than terrain generated as
        // Minecraft would.
        for (int x = -SIZE; x <= SIZE; x++)
            for (int z = -SIZE; z <= SIZE; z++)
                for (int y = 60; y <= 63; y++)
                    for (Level l : List.of(level, mc.f_91073_)) l.m_7731_(new BlockPos(x, y, z), (y == 63 ? Blocks.f_50440_ : Blocks.f_50069_).m_49966_(), 16);
        ServerLifecycleHooks.handleServerStarting(this, commands.m_82094_());
        player = new ServerPlayer(this, level, "Player");
        player.m_6034_(0.5, 64, 0.5);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, "Player");
        mc.f_91074_.m_6034_(0.5, 64, 0.5);
        copies.put(player, mc.f_91074_);
        ServerLevel.hooks = this;
        InputConstants.hold(340, false);
        level.m_7967_(player);
        mc.f_91073_.m_7967_(mc.f_91074_);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        sync();
    }

    public static IntegratedServer start(Path gameDir) {
        System.setProperty("fml.gameDir", gameDir.toString());
        ModLoader.load("it.callefen", true);
        return new IntegratedServer();
    }

    public ServerLevel level() { return m_129783_(); }
    public ServerPlayer player() { return player; }
    public ClientLevel clientLevel() { return mc.f_91073_; }
    public LocalPlayer localPlayer() { return mc.f_91074_; }
    public Commands commands() { return commands; }

    // ---- mirroring: what the server sends reaches the client level ----
    @Override public void blockUpdated(ServerLevel level, BlockPos pos, BlockState old, BlockState now) {
        mc.f_91073_.m_7731_(pos, now, 19);
        BlockEntity be = level.m_7702_(pos), client = mc.f_91073_.m_7702_(pos);
        // The client block entity gets the server's update packet directly, with null where
        // Minecraft's client would pass its connection.
        if (be != null && client != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) client.onDataPacket(null, packet);
    }

    @Override public void blockEvent(ServerLevel level, BlockPos pos, Block block, int id, int param) { mc.f_91073_.m_7696_(pos, block, id, param); }

    @Override public void particles(ServerLevel level, ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Each particle starts at the exact point with velocity d times speed, Minecraft's form
        // for a count of 0; for a higher count Minecraft also scatters them by random offsets
        // scaled by dx, dy, dz, which this loop does not.
        for (int i = 0; i < Math.max(count, 1); i++) mc.f_91073_.m_7106_(options, x, y, z, dx * speed, dy * speed, dz * speed);
    }

    @Override public void entityAdded(ServerLevel level, Entity entity) {
        if (copies.containsKey(entity)) return;
        Entity copy = entity.m_6095_().m_20615_(mc.f_91073_);
        List<SynchedEntityData.DataValue<?>> values = entity.m_20088_().m_252804_();
        if (values != null) copy.m_20088_().m_135356_(values);
        follow(entity, copy);
        copies.put(entity, copy);
        mc.f_91073_.m_7967_(copy);
    }

    @Override public void entityRemoved(ServerLevel level, Entity entity) {
        Entity copy = copies.remove(entity);
        if (copy != null) copy.m_146870_();
    }

    private static void follow(Entity entity, Entity copy) {
        copy.m_6453_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_(), 3, false);
        copy.m_20256_(entity.m_20184_());
    }

    // Entity positions and data, the player's inventory and the open menu's slots, as the server sends them each tick.
    private void sync() {
        copies.forEach((entity, copy) -> {
            follow(entity, copy);
            List<SynchedEntityData.DataValue<?>> values = entity.m_20088_().m_135378_();
            if (values != null) copy.m_20088_().m_135356_(values);
        });
        LocalPlayer local = mc.f_91074_;
        Inventory from = player.m_150109_(), to = local.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) if (differs(from.m_8020_(i), to.m_8020_(i))) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
        AbstractContainerMenu server = player.f_36096_, client = local.f_36096_;
        // With the server back on its inventory menu while the client still shows another, the
        // client drops its menu and screen, where Minecraft would send a container-close packet.
        if (server == player.f_36095_ && client != local.f_36095_) {
            local.f_36096_ = local.f_36095_;
            mc.m_91152_(null);
        } else if (server.f_38840_ == client.f_38840_ && server != player.f_36095_) {
            for (int i = 0; i < server.f_38839_.size(); i++)
                if (differs(server.m_38853_(i).m_7993_(), client.m_38853_(i).m_7993_())) client.m_38853_(i).m_5852_(server.m_38853_(i).m_7993_().m_41777_());
            if (differs(server.m_142621_(), client.m_142621_())) client.m_142503_(server.m_142621_().m_41777_());
        }
    }

    private static boolean differs(ItemStack a, ItemStack b) { return a.m_41613_() != b.m_41613_() || !ItemStack.m_150942_(a, b); }

    // ---- MultiPlayerGameMode's link: the client's menu clicks reach the server menu ----
    @Override public void buttonClick(int containerId, int buttonId) {
        if (player.f_36096_.f_38840_ == containerId) player.f_36096_.m_6366_(player, buttonId);
    }

    @Override public void slotClick(int containerId, int slotId, int button, ClickType type) {
        if (player.f_36096_.f_38840_ == containerId) player.f_36096_.m_150399_(slotId, button, type, player);
    }

    @Override public void closeContainer(int containerId) {
        if (player.f_36096_.f_38840_ == containerId) player.m_6915_();
    }

    // ---- time ----
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level()));
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            super.tick();
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level()));
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
            sync();
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            post(new MovementInputUpdateEvent(mc.f_91074_, mc.f_91074_.f_108618_));
            mc.tick();
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            if (pressed != null) KeyMapping.m_90837_(pressed, false);
            pressed = null;
        }
    }

    private static boolean post(net.minecraftforge.eventbus.api.Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    // ---- a player's actions ----
    private static <T> T byId(Registry<T> registry, String id) {
        ResourceLocation key = new ResourceLocation(id);
        if (!registry.containsKey(key)) throw new IllegalArgumentException("Unknown id " + id);
        return registry.m_7745_(key);
    }

    public void setBlock(BlockPos pos, String id) { level().m_7731_(pos, byId(BuiltInRegistries.BLOCK, id).m_49966_(), 3); }

    public void give(String id, int count) {
        player.m_150109_().m_36054_(new ItemStack(byId(BuiltInRegistries.f_257033_, id), count));
        sync();
    }

    public void hold(int slot) {
        player.m_150109_().f_35977_ = slot;
        sync();
    }

    // Crouching on both sides, with shift held for screens.
    public void sneak(boolean on) {
        player.m_20260_(on);
        mc.f_91074_.m_20260_(on);
        InputConstants.hold(340, on);
        sync();
    }

    public HitResult look(double x, double y, double z) {
        Vec3 d = new Vec3(x, y, z).m_82546_(player.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), pitch = (float) Math.toDegrees(Math.atan2(-d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
        for (Player p : List.of(player, mc.f_91074_)) {
            p.m_146922_(yaw);
            p.m_146926_(pitch);
        }
        return mc.f_91077_ = mc.f_91074_.m_19907_(mc.f_91074_.getBlockReach(), 0, false);
    }

    // Right-click on the block's top face, hand by hand as Minecraft tries them: the click on the block, then the held item's use.
    public InteractionResult use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false);
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult client = useOn(mc.f_91074_, hand, hit);
            result = useOn(player, hand, hit);
            sync();
            if (client.m_19077_() || client == InteractionResult.FAIL) return result;
            if (mc.f_91074_.m_21120_(hand).m_41619_()) continue;
            client = useItem(mc.f_91074_, hand);
            result = useItem(player, hand);
            sync();
            if (client.m_19077_()) return result;
        }
        return result;
    }

    private static InteractionResult useOn(Player p, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        if (post(new PlayerInteractEvent.RightClickBlock(p, hand, pos))) return InteractionResult.PASS;
        // Forge's onItemUseFirst and the event's allow or deny settings for block and item are not
        // consulted here, and a cancelled event simply gives PASS.
        if (!p.m_6144_() || p.m_21205_().m_41619_() && p.m_21206_().m_41619_()) {
            BlockState state = p.m_9236_().m_8055_(pos);
            InteractionResult r = state.m_60734_().m_6227_(state, p.m_9236_(), pos, p, hand, hit);
            if (r.m_19077_()) return r;
        }
        ItemStack stack = p.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(p, hand, hit));
    }

    // Right-click on the entity nearest the point (within two blocks, not the player): the entity's own use, client then server, hand by hand.
    public InteractionResult interact(double x, double y, double z) {
        Vec3 at = new Vec3(x, y, z);
        // The search area is a cube reaching two blocks each way from the point, and among the
        // entities found the least squared distance wins.
        Entity target = level().m_6443_(Entity.class, new AABB(x, y, z, x, y, z).m_82400_(2), e -> e != player).stream()
                .min(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(at))).orElse(null);
        InteractionResult result = InteractionResult.PASS;
        if (target == null) return result;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult client = copies.get(target).m_6096_(mc.f_91074_, hand);
            result = target.m_6096_(player, hand);
            sync();
            if (client.m_19077_()) break;
        }
        return result;
    }

    // Right-click in the air: the held item's use, client then server, hand by hand.
    public InteractionResult useItem() {
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            if (mc.f_91074_.m_21120_(hand).m_41619_()) continue;
            InteractionResult client = useItem(mc.f_91074_, hand);
            result = useItem(player, hand);
            sync();
            if (client.m_19077_()) break;
        }
        return result;
    }

    private static InteractionResult useItem(Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        // Item cooldowns are not checked first, as Minecraft's client and server do before an
        // item's use.
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
        if (r.m_19095_() != stack) p.m_21008_(hand, r.m_19095_());
        return r.m_19089_();
    }

    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = level();
        BlockState state = level.m_8055_(pos);
        BlockEntity be = level.m_7702_(pos);
        // No block-break event is posted, the held tool takes no wear and harvest is always
        // allowed, where Minecraft's own breaking posts the event, wears the tool and checks the
        // tool can harvest.
        boolean removed = state.m_60734_().onDestroyedByPlayer(state, level, pos, player, true, level.m_6425_(pos));
        if (removed) state.m_60734_().m_6240_(level, player, pos, state, be, player.m_21205_().m_41777_());
        sync();
        return removed;
    }

    public String data(BlockPos pos) {
        BlockEntity be = level().m_7702_(pos);
        return level().m_8055_(pos) + (be == null ? "" : " " + be.m_187480_());
    }

    public List<String> inventory() {
        List<String> out = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) out.add(i + (i == inv.f_35977_ ? "*" : "") + ": " + s.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + (s.m_41782_() ? " " + s.m_41783_() : ""));
        }
        return out;
    }

    // Each creative tab: its id, its title and the items it lists.
    public List<String> tabs() {
        List<String> out = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
            out.add(BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(tab) + " \"" + tab.m_40786_().getString() + "\": "
                    + tab.m_261235_().stream().map(s -> BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString()).collect(Collectors.joining(" ")));
        return out;
    }

    public String command(String line) {
        List<String> out = new ArrayList<>();
        // Level 4 is the top operator permission level in Minecraft.
        commands.m_230957_(new CommandSourceStack(level(), 4, c -> out.add(c.getString())), line);
        sync();
        return String.join("\n", out);
    }

    // Chat and action-bar lines the server player and the local player got since the last call.
    public List<String> messages() {
        List<String> out = new ArrayList<>();
        seen = add(out, "chat", player.messages, seen);
        seenBar = add(out, "bar", player.actionBar, seenBar);
        seenClient = add(out, "client chat", mc.f_91074_.messages, seenClient);
        seenClientBar = add(out, "client bar", mc.f_91074_.actionBar, seenClientBar);
        return out;
    }

    private static int add(List<String> out, String kind, List<Component> list, int from) {
        for (Component c : list.subList(from, list.size())) out.add("[" + kind + "] " + c.getString());
        return list.size();
    }

    // ---- the client's screen, keys and frame ----
    public Screen screen() { return mc.f_91080_; }

    // One frame of the HUD with the open screen over it, at the last mouse position.
    private GuiGraphics gui() {
        GuiGraphics g = new GuiGraphics(mc.guiWidth, mc.guiHeight);
        post(new RenderGuiOverlayEvent.Post(g, VanillaGuiOverlay.HOTBAR.type()));
        post(new RenderGuiEvent.Post(g));
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, 0);
        return g;
    }

    public List<String> screenText() { return gui().texts; }

    public void saveScreen(Path png) {
        try {
            gui().save(png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A click with a mouse button (0 left, 1 right), after one frame drawn with the mouse there, as the screen's hover state comes from it.
    public boolean click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        if (mc.f_91080_ == null) return false;
        gui();
        boolean handled = mc.f_91080_.m_6375_(x, y, button);
        if (mc.f_91080_ != null) mc.f_91080_.m_6348_(x, y, button);
        sync();
        return handled;
    }

    // A key press and release by mapping name (e.g. "key.exolith.orbital_action") or GLFW key code; a mapping stays down until the next tick ends.
    public void key(String name) {
        int code = name.matches("\\d+") ? Integer.parseInt(name) : KeyMapping.byName(name).getKey().m_84873_();
        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(code, 0, 0);
        else KeyMapping.m_90837_(pressed = InputConstants.Type.KEYSYM.m_84895_(code), true);
        post(new InputEvent.Key(code, GLFW.GLFW_PRESS));
        post(new InputEvent.Key(code, GLFW.GLFW_RELEASE));
        sync();
    }

    // One client frame: the level with its stage events, the block outline, the held item and the HUD; returns the vertices drawn per render type.
    public String frame() {
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.vertices.clear();
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = new PoseStack();
        post(new ViewportEvent.ComputeCameraAngles(0));
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose, camera));
        mc.f_91060_.renderLevel(pose, 0);
        if (mc.f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK && !post(new RenderHighlightEvent.Block(camera, hit, pose, buffers))) {
            BlockPos p = hit.m_82425_();
            LevelRenderer.m_109646_(pose, buffers.m_6299_(RenderType.m_110504_()), new AABB(p.m_123341_() - cam.f_82479_, p.m_123342_() - cam.f_82480_, p.m_123343_() - cam.f_82481_,
                    p.m_123341_() + 1 - cam.f_82479_, p.m_123342_() + 1 - cam.f_82480_, p.m_123343_() + 1 - cam.f_82481_), 0, 0, 0, 0.4f);
        }
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose, camera));
        // The held item is drawn straight in the first-person context, without the arm, swing and
        // bob transforms Minecraft's hand renderer applies.
        mc.m_91291_().m_269128_(mc.f_91074_.m_21205_(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, LightTexture.FULL_BRIGHT, OverlayTexture.f_118083_, pose, buffers, mc.f_91073_, 0);
        buffers.m_109911_();
        gui();
        Map<String, Integer> counts = new LinkedHashMap<>();
        buffers.vertices.forEach((type, n) -> counts.merge(type.toString(), n, Integer::sum));
        return counts.entrySet().stream().map(e -> e.getKey() + ": " + e.getValue()).collect(Collectors.joining("\n"));
    }

    // ---- JEI and data generation ----
    public String jei() {
        try {
            return String.join("\n", JeiRuntime.load("it.callefen").describe());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void datagen(Path dir) {
        GatherDataEvent event = new GatherDataEvent(new DataGenerator(dir), new ExistingFileHelper(false),
                CompletableFuture.completedFuture(new HolderLookup.Provider() {}), true, true);
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        event.getGenerator().run();
    }
}
