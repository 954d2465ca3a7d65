// Stand-in for Minecraft's Level (not available here): block states, block entities and entities kept in maps and lists, with the game's update rules.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> states = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<Long> lights = new HashSet<>();
    private int topY = -64;
    private DamageSources damageSources;
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime, dayTime;
    // What was played or shown here, counted by sound event and particle type (nothing is drawn or heard).
    public final Map<Object, Integer> sounds = new HashMap<>(), particles = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; this.f_46443_ = isClientSide; }

    public abstract RecipeManager m_7465_();
    public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public boolean m_46462_() { long t = dayTime % 24000; return t >= 13000 && t < 23000; }
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_(); }
    /**
     * Builds a new chunk object on each call, where the game hands back the loaded chunk, so two
     * calls never return the same object here.
     */
    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(this, new ChunkPos(pos)); }
    public DamageSources m_269111_() { return damageSources == null ? damageSources = new DamageSources(m_9598_()) : damageSources; }

    // ---- blocks ----
    @Override public BlockState m_8055_(BlockPos pos) { BlockState s = states.get(pos.m_121878_()); return s == null ? Blocks.f_50016_.m_49966_() : s; }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    // Flags as in the game: 1 neighbours are told, 2 clients are sent the change, 16 neighbour shapes are not updated, 64 moved.
    protected boolean setBlock(BlockPos pos, BlockState state, int flags, int limit) {
        if (!m_46749_(pos)) return false;
        pos = pos.m_7949_();
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        // Only the lit-position set and a highest-y mark are kept; the mark never falls when
        // blocks are removed, unlike the game's heightmaps.
        if (state.m_60795_()) states.remove(key); else { states.put(key, state); topY = Math.max(topY, pos.m_123342_()); }
        if (state.m_60791_() > 0) lights.add(key); else lights.remove(key);
        Block block = state.m_60734_();
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, moving);
        else if (old.m_155947_() && old.m_60734_() != block) m_46747_(pos);
        if (!f_46443_) block.m_6807_(state, this, pos, old, moving);
        if (state.m_155947_() && m_8055_(pos) == state) {
            BlockEntity be = m_7702_(pos);
            if (be == null) { be = ((EntityBlock) block).m_142194_(pos, state); if (be != null) addBlockEntity(be); }
            else be.m_155250_(state);
        }
        if ((flags & 2) != 0 && (!f_46443_ || (flags & 4) == 0)) m_7260_(pos, old, state, flags);
        if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        if ((flags & 16) == 0 && limit > 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.m_121945_(d);
                BlockState ns = m_8055_(np), updated = ns.m_60734_().m_7417_(ns, d.m_122424_(), state, this, np, pos);
                if (updated == ns) continue;
                // Drops here follow the caller's flag 32; in the game the flags handed to
                // neighbours already have 32 cleared, so such a neighbour drops its items.
                if (updated.m_60795_()) { if (!f_46443_) m_46961_(np, (flags & 32) == 0); }
                else setBlock(np, updated, flags & -34, limit - 1);
            }
        }
        return true;
    }

    /**
     * Plays no break particles or sound here, so nothing is counted; the game shows the break
     * effect for every block but fire.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), null, ItemStack.f_41583_);
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    public void m_46672_(BlockPos pos, Block from) {
        if (f_46443_) return;
        // Neighbours are told in Direction.values() order here; the game goes west, east, down,
        // up, north, south.
        for (Direction d : Direction.values()) {
            BlockPos np = pos.m_121945_(d);
            BlockState ns = m_8055_(np);
            ns.m_60734_().m_6861_(ns, this, np, from, pos, false);
        }
    }

    // Only comparators listen to this signal, and there are none here.
    public void m_46717_(BlockPos pos, Block block) {}

    // The server sends the change to clients here (see ServerLevel); a client level has nothing to send.
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        BlockState state = m_8055_(pos);
        if (state.m_60713_(block)) block.m_8133_(state, this, pos, id, param);
    }

    // Scheduled ticks run on the server only (see ServerLevel).
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = Math.min(topY, m_151558_() - 1); y >= m_141937_(); y--)
            if (type.opaque.test(m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())))) return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
        return new BlockPos(pos.m_123341_(), m_141937_(), pos.m_123343_());
    }

    // Sky light reaches pos when nothing opaque or liquid is at or above it.
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_(); y <= topY; y++) {
            BlockState s = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
            if (!s.m_60795_() && (s.m_60734_().properties().canOcclude || !s.m_60819_().m_76178_())) return false;
        }
        return true;
    }

    // Sky light (15 under open sky, less the darkening) or the brightest block light, which falls by one a block.
    public int m_45524_(BlockPos pos, int darken) {
        int light = m_45527_(pos) ? 15 - darken : 0;
        // Block light here falls by Manhattan distance straight through solid blocks, where the
        // game's light engine spreads it only around them.
        for (long k : lights) {
            BlockPos p = BlockPos.m_122022_(k);
            int dist = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, m_8055_(p).m_60791_() - dist);
        }
        return light;
    }

    // ---- block entities ----
    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.m_121878_());
        if (be != null && be.m_58901_()) { blockEntities.remove(pos.m_121878_()); return null; }
        return be;
    }

    public java.util.Collection<BlockEntity> blockEntityList() { return blockEntities.values(); }

    public void addBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_().m_121878_(), be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        be.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    // Runs each block entity's ticker (from its block's m_142354_) while its type is valid for the block there.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock eb) || !be.m_58903_().m_155262_(state)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    // ---- entities ----
    public boolean m_7967_(Entity entity) {
        // The same entity or UUID can be added twice here; the game's server level refuses an
        // entity whose UUID it already holds.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    protected void entityRemoved(Entity entity) {}

    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            if (e.m_213877_()) { it.remove(); entityRemoved(e); }
        }
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, net.minecraft.world.phys.AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, net.minecraft.world.phys.AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }

    public List<Entity> m_6249_(Entity except, net.minecraft.world.phys.AABB box, Predicate<? super Entity> filter) { return m_6443_(Entity.class, box, e -> e != except && filter.test(e)); }

    public Player m_46003_(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }

    // ---- sounds and particles (counted) ----
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.merge(sound, 1, Integer::sum); }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) { sounds.merge(sound, 1, Integer::sum); }
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { particles.merge(options.m_6012_(), 1, Integer::sum); }
    public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) { particles.merge(options.m_6012_(), 1, Integer::sum); }
}
