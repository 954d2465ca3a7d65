/*
 * Block entity that spends stored energy every active tick and puts nearby living, item and
 * projectile entities under one of two field modes, releasing them when they leave range or the
 * mode returns to 0. cycleMode changes the mode, tick runs on both sides every tick and always
 * calls updateGravity, and updateGravity keeps the per-station tracked set and the shared
 * AFFECTED_ENTITIES map in step. Mode and energy are saved as StationState and EnergyStorage, and
 * the same keys go into the update tag, so the client tick sees the mode and draws matching
 * particles. m_7651_ releases every tracked entity.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.EnergyBarPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.ParticleUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity whose mode field picks what it does: 0 is off, 1 draws the zero-gravity particles, 2 the
 * super-gravity ones. While mode is not 0, each server tick spends ENERGY_PER_TICK and runs
 * updateGravity.
 */
public class GravityStationTile extends BlockEntity implements IAnimatedTile, OverlayTarget {

    /**
     * Range for both entity searches: cycleMode and updateGravity build an AABB from the block
     * position and pass this value to m_82400_.
     */
    public static final double RADIUS = 12.0;
    /**
     * Cost of one active tick. cycleMode will not switch on below it, and tick falls back to mode
     * 0 once stored energy drops under it, so a full 10,000 lasts 2,000 ticks with nothing coming
     * in.
     */
    public static final int ENERGY_PER_TICK = 5;

    /**
     * Shared by every station and maps an entity to the mode of the station acting on it. Keys
     * are weak, so an entry can only vanish once no strong reference remains; live stations keep
     * strong ones in tracked. The map is synchronized, as the client and the integrated server
     * tick stations on their own threads.
     */
    public static final Map<Entity, Integer> AFFECTED_ENTITIES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Advanced once per tick on both sides before the side split, and handed to the animation
     * system through getController.
     */
    private final AnimationController controller;

    /**
     * Incremented every tick on both sides; tick uses it to sync every 20th tick, updateGravity
     * uses it as the phase offset of the bobbing motion, and the particle helpers receive it. It
     * is not saved, so it restarts at 0 after loading.
     */
    public int ticks = 0;
    /**
     * Expected to be 0, 1 or 2. cycleMode, tick and m_142466_ write it; a loaded StationState
     * outside that range counts as active, costs energy and fills tracked, but applies neither
     * field.
     */
    public int mode = 0;

    /**
     * Capacity 10,000, at most 100 in or out per call. Only receiveEnergy is overridden: a real,
     * non-zero insert calls m_6596_ and, on the server, m_7260_ with flag 2, so clients and the
     * overlay hear of it. Simulated or zero inserts do nothing extra, and extraction in tick is
     * not overridden, which is why tick syncs on its own every 20 ticks.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(10_000, 100, 100) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                m_6596_();
                if (f_58857_ != null && !f_58857_.f_46443_) {
                    f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
                }
            }
            return received;
        }
    };

    /**
     * Wrapper handed out for the energy capability; invalidateCaps invalidates it.
     */
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);

    /**
     * Entities this station affected on the last updateGravity call. Comparing it with each new
     * scan tells updateGravity who has left range, and m_7651_ uses it to release everything.
     */
    private final Set<Entity> tracked = new HashSet<>();

    public GravityStationTile(BlockPos pos, BlockState state) {
        super(TileRegistry.GRAVITY_STATION.get(), pos, state);
        controller = new AnimationController(this);
    }

    /**
     * Steps the mode 0, 1, 2, then back to 0. Reaching 1 or 2 with less than ENERGY_PER_TICK
     * stored falls back to 0, so with 3 energy stored every call leaves the station off. Entities
     * are not released here; the next tick's updateGravity does that once the mode is 0.
     */
    public void cycleMode() {
        mode = (mode + 1) % 3;

        if (mode != 0 && energyStorage.getEnergyStored() < ENERGY_PER_TICK) {
            mode = 0;
        }

        m_6596_();

        // Server side only (f_46443_ false). Entering mode 1 also gives each living or item entity
        // in range an immediate upward push of 0.14 and sets its f_19864_; projectiles, which the
        // field itself does cover, get no push here.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
            if (mode == 1) {
                AABB box = new AABB(m_58899_()).m_82400_(RADIUS);
                List<Entity> list = f_58857_.m_45976_(Entity.class, box);
                for (Entity e : list) {
                    if (e instanceof LivingEntity || e instanceof ItemEntity) {
                        e.m_20256_(e.m_20184_().m_82520_(0, 0.14, 0));
                        e.f_19864_ = true;
                    }
                }
            }
        }
    }

    /**
     * Ticker shared by both sides; other block entity types are ignored. The server side spends
     * energy and moves entities; the client side tracks the entities in range too, for the client
     * effects, and draws particles.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {

        if (!(blockEntity instanceof GravityStationTile tile)) return;

        // These two run before the side check, so the animation and the ticks counter advance on
        // the client too.
        tile.controller.tick();
        tile.ticks++;

        if (!level.f_46443_) {
            if (tile.mode != 0) {
                // Spends ENERGY_PER_TICK, then applies the field. Since extraction does not sync,
                // every 20th tick calls m_6596_ and m_7260_, so while nothing is inserted the
                // energy seen by clients can lag by up to 19 ticks.
                if (tile.energyStorage.getEnergyStored() >= ENERGY_PER_TICK) {
                    tile.energyStorage.extractEnergy(ENERGY_PER_TICK, false);
                    tile.updateGravity();
                    if (tile.ticks % 20 == 0) {
                        tile.m_6596_();
                        level.m_7260_(pos, state, state, 2);
                    }
                } else {
                    tile.mode = 0;
                    tile.m_6596_();
                    // Runs after mode becomes 0, so tracked entities are released in the same
                    // tick the power runs out.
                    tile.updateGravity();
                    level.m_7260_(pos, state, state, 2);
                }
            } else {
                // With mode 0 this only releases entities still tracked, for example after
                // cycleMode turned the station off.
                tile.updateGravity();
            }
        } else {
            // The client runs the same scan with the mode it last loaded from the update tag or
            // data packet, filling its own tracked set and AFFECTED_ENTITIES entries, then draws
            // the particles for that mode around the block centre.
            tile.updateGravity();
            Vec3 center = pos.m_252807_();
            if (tile.mode == 1) {
                ParticleUtils.drawZeroGravityStationFX(center, tile.ticks);
            } else if (tile.mode == 2) {
                ParticleUtils.drawSuperGravityStationFX(center, tile.ticks);
            }
        }
    }

    /**
     * With mode 0 it releases everything tracked and returns. Otherwise it scans the box, applies
     * the mode to each entity found and releases those tracked before but not found now. Example:
     * tracked is {A, B} and the scan finds {B, C}; toRemove starts as {A, B}, B leaves it, C joins
     * tracked, and A alone is restored and dropped.
     */
    private void updateGravity() {
        // A station without a level does nothing, not even release entities.
        if (f_58857_ == null) return;

        if (mode == 0) {
            if (!tracked.isEmpty()) {
                for (Entity e : tracked) {
                    restore(e);
                    AFFECTED_ENTITIES.remove(e);
                }
                tracked.clear();
            }
            return;
        }

        AABB box = new AABB(m_58899_()).m_82400_(RADIUS);
        List<Entity> list = f_58857_.m_6443_(Entity.class, box, entity ->
                entity instanceof LivingEntity || entity instanceof ItemEntity || entity instanceof Projectile
        );

        Set<Entity> toRemove = new HashSet<>(tracked);

        for (Entity e : list) {
            toRemove.remove(e);
            tracked.add(e);
            // With overlapping stations the entry holds the mode of whichever station ran last in
            // the tick.
            AFFECTED_ENTITIES.put(e, mode);

            // Mode 1 calls m_20242_(true) and zeroes f_19789_ on every entity found. Items keep
            // 95% and non-player living entities 88% of their horizontal motion each tick, while
            // their vertical motion is replaced by a sine bob peaking at 0.012 or 0.015; the phase
            // is the entity's f_19797_ plus ticks times 0.06, so a sum near 26.2 gives the peak.
            // Players and projectiles get no motion change.
            if (mode == 1) {
                e.m_20242_(true);
                e.f_19789_ = 0;
                if (e instanceof ItemEntity item) {
                    Vec3 motion = item.m_20184_();
                    item.m_20334_(motion.f_82479_ * 0.95, Math.sin((item.f_19797_ + ticks) * 0.06) * 0.012, motion.f_82481_ * 0.95);
                } else if (e instanceof LivingEntity mob && !(e instanceof Player)) {
                    Vec3 motion = mob.m_20184_();
                    mob.m_20334_(motion.f_82479_ * 0.88, Math.sin((mob.f_19797_ + ticks) * 0.06) * 0.015, motion.f_82481_ * 0.88);
                }
            } else if (mode == 2) {
                e.m_20242_(false);
                if (e instanceof LivingEntity living) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 2, false, false, false));
                }
                if (!e.m_20096_()) {
                    e.m_20256_(e.m_20184_().m_82520_(0, -0.1, 0));
                    e.f_19789_ += 0.15f;
                }
            }
        }

        // Runs after the scan, so toRemove holds only entities that were tracked but not found
        // this time.
        for (Entity e : toRemove) {
            restore(e);
            tracked.remove(e);
            AFFECTED_ENTITIES.remove(e);
            // Only entities leaving an active mode-1 field get this 60-tick effect. Turning the
            // station off releases entities through the mode-0 path, which gives none.
            if (mode == 1 && e instanceof LivingEntity living) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false, false));
            }
        }
    }

    /**
     * Undoes what both modes share: calls m_20242_(false) and removes f_19597_; f_19789_ and
     * motion are left as they are. A null entity, or one for which m_213877_ is true, is skipped,
     * but callers still drop it from tracked and AFFECTED_ENTITIES.
     */
    private void restore(Entity entity) {
        if (entity != null && !entity.m_213877_()) {
            entity.m_20242_(false);
            if (entity instanceof LivingEntity living) {
                living.m_21195_(MobEffects.f_19597_);
            }
        }
    }

    /**
     * Direct access to the buffer; inserts through it still run the sync in the receiveEnergy
     * override.
     */
    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, so every face exposes the same buffer.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyOptional.invalidate();
    }

    @Override
    public void m_7651_() {
        // Restores and unregisters every tracked entity before the superclass m_7651_ runs, so
        // none keeps the flag or effect from this station.
        for (Entity e : tracked) {
            restore(e);
            AFFECTED_ENTITIES.remove(e);
        }
        tracked.clear();
        super.m_7651_();
    }

    @Override
    public boolean canShow(Player player) {
        return true;
    }

    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        // Title from the block's m_7705_ key, then an energy bar. An EnergyStorage entry in data
        // is first loaded into this station's own buffer, so the bar shows the reported value;
        // 2,500 of 10,000 gives a fill of 0.25.
        parts.add(new TitlePart(Component.m_237115_(m_58900_().m_60734_().m_7705_()).m_130948_(Style.f_131099_.m_131136_(true)), m_58900_().m_60734_().m_7705_(), 0xFFFFFFFF));

        if (data.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(data.m_128423_("EnergyStorage"));
        }

        parts.add(new EnergyBarPart(Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString() + ": " + energyStorage.getEnergyStored() + "/" + energyStorage.getMaxEnergyStored()).m_130948_(Style.f_131099_.m_178520_(0xFF9897D3)),
                (float) energyStorage.getEnergyStored() / energyStorage.getMaxEnergyStored(),
                0xFFC9E5FB, 0xFF9897D3));
    }

    /**
     * Same keys as the save path. It is also merged into the update tag, so clients learn the
     * mode that selects their particles.
     */
    public CompoundTag getServerData() {
        // Only mode and energy are written; ticks and tracked never leave this object.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("StationState", mode);
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
        return tag;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // StationState holds the mode and EnergyStorage the buffer's own serialized form;
        // m_142466_ reads both back.
        super.m_183515_(tag);
        tag.m_128405_("StationState", mode);
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The mode is set without the energy check cycleMode makes and without touching tracked;
        // the next updateGravity applies it.
        mode = tag.m_128451_("StationState");
        // Energy is replaced only when the key exists, so a tag without it keeps the current
        // amount.
        if (tag.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(tag.m_128423_("EnergyStorage"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        tag.m_128391_(getServerData());
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag changes nothing; otherwise it goes through the same load path as
        // saved data.
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // Loads the update tag, so the client takes the mode and energy that getServerData merged
        // in.
        m_142466_(tag);
    }

    @Override
    public AnimationController getController() {
        return controller;
    }

    @Override
    public BlockEntity getAnimatedTile() {
        return this;
    }

    public int getTicks() {
        return ticks;
    }

    public int getMode() {
        return mode;
    }

    public LazyOptional<IEnergyStorage> getEnergyOptional() {
        return energyOptional;
    }

    /**
     * The live set, not a copy: changing it alters which entities updateGravity later releases.
     */
    public Set<Entity> getTracked() {
        return tracked;
    }
}
