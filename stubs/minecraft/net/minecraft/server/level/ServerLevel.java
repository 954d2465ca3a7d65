// Stand-in for Minecraft's ServerLevel (not available here): the server's level with its tick, saved data and the hooks the host uses to mirror it to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    // Stand-in hook points for the host glue, which mirrors the server to the client level. Null means nobody listens.
    public interface Hooks {
        default void blockUpdated(ServerLevel level, BlockPos pos, BlockState old, BlockState now) {}
        default void blockEvent(ServerLevel level, BlockPos pos, Block block, int id, int param) {}
        default void particles(ServerLevel level, ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
        default void entityAdded(ServerLevel level, Entity entity) {}
        default void entityRemoved(ServerLevel level, Entity entity) {}
    }

    public static Hooks hooks;

    private record Scheduled(BlockPos pos, Block block, long due) {}
    private record BlockEvent(BlockPos pos, Block block, int id, int param) {}

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final List<BlockEvent> blockEvents = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
    }

    @Override public long m_7328_() { return seed; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    @Override public RecipeManager m_7465_() { return server.m_129894_(); }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    // One game tick: time, due scheduled block ticks, queued block events, entities, block entities.
    public void tick() {
        // Minecraft advances the day time only while the doDaylightCycle game rule is on; this
        // stub always advances it.
        gameTime++;
        dayTime++;
        List<Scheduled> due = new ArrayList<>();
        // Minecraft runs due ticks ordered by due time and priority, and at most 65536 per tick;
        // this stub runs every due tick in the order it was scheduled.
        scheduled.removeIf(s -> s.due <= gameTime && due.add(s));
        for (Scheduled s : due) {
            BlockState state = m_8055_(s.pos);
            if (state.m_60713_(s.block)) s.block.m_213897_(state, this, s.pos, f_46441_);
        }
        while (!blockEvents.isEmpty()) {
            BlockEvent e = blockEvents.remove(0);
            BlockState state = m_8055_(e.pos);
            if (state.m_60713_(e.block) && e.block.m_8133_(state, this, e.pos, e.id, e.param) && hooks != null) hooks.blockEvent(this, e.pos, e.block, e.id, e.param);
        }
        tickEntities();
        tickBlockEntities();
    }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos p = pos.m_7949_();
        if (scheduled.stream().noneMatch(s -> s.pos.equals(p) && s.block == block)) scheduled.add(new Scheduled(p, block, gameTime + delay));
    }

    @Override public void m_7696_(BlockPos pos, Block block, int id, int param) {
        BlockEvent e = new BlockEvent(pos.m_7949_(), block, id, param);
        if (!blockEvents.contains(e)) blockEvents.add(e);
    }

    /**
     * Minecraft also marks the position for sending to clients and makes navigating mobs recheck
     * their paths; this stub only tells the hook.
     */
    @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { if (hooks != null) hooks.blockUpdated(this, pos.m_7949_(), old, now); }

    @Override public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        if (hooks != null) hooks.entityAdded(this, entity);
        return true;
    }

    @Override protected void entityRemoved(Entity entity) { if (hooks != null) hooks.entityRemoved(this, entity); }

    // Shows particles to the players within 32 blocks; returns how many players that was.
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.merge(options.m_6012_(), count, Integer::sum);
        if (hooks != null) hooks.particles(this, options, x, y, z, count, dx, dy, dz, speed);
        int n = 0;
        for (ServerPlayer p : m_6907_()) {
            double ax = p.m_20185_() - x, ay = p.m_20186_() - y, az = p.m_20189_() - z;
            if (ax * ax + ay * ay + az * az < 1024) n++;
        }
        return n;
    }
}
