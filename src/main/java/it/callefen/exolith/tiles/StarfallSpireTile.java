/*
 * Block entity for a spire that runs a 40-tick meteor flight when attractMeteor is called and then
 * adds loot to its six-slot inventory. The static tick drives the countdown on both sides: the
 * server branch delivers loot through addItem at zero, while the f_46443_ branch only plays
 * particles and a sound. Loaded spires register in ACTIVE_SPIRES so isPlayerProtected can test a
 * player against every spire's horizontal circle. getServerData builds a tag of overlay fields
 * that m_5995_ merges with the saved inventory; on the receiving side handleUpdateTag caches it in
 * clientData, which getServerData then returns and makeParts renders.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.ItemInventoryPart;
import it.callefen.exolith.client.overlay.parts.ProgressBarPart;
import it.callefen.exolith.client.overlay.parts.TextPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.events.MeteorShowerManager;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.TileRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Starfall Spire - attracts meteors and stores the loot.
 */
public class StarfallSpireTile extends BlockEntity implements OverlayTarget, IAnimatedTile, WorldlyContainer {

    /** Global registry of loaded spires. */
    public static final Set<StarfallSpireTile> ACTIVE_SPIRES = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Horizontal radius in blocks shared by isPlayerNearbyCylindrical and isPlayerProtected; both
     * compare squared distances against 32 * 32 = 1024 to avoid a square root.
     */
    public static final double RADIUS = 32.0D;

    /**
     * A value of -1 means no meteor is in flight. attractMeteor or m_7531_ set it to
     * METEOR_FLIGHT_DURATION, tick counts it down, and when it reaches 0 it is reset to -1 in that
     * same tick.
     */
    public int meteorFlightTicks = -1;
    public boolean isStarfallMeteor = false;
    /**
     * Every side exposes all six slot indexes, which matches the inventory size.
     */
    private static final int[] SLOTS = new int[] { 0, 1, 2, 3, 4, 5 };
    /**
     * Holds the last overlay tag received through handleUpdateTag or m_142466_; while it is empty,
     * getServerData and m_5995_ compute fresh values instead of returning it.
     */
    private CompoundTag clientData = new CompoundTag();

    private final AnimationController controller;
    public int ticks = 0;
    public static final int METEOR_FLIGHT_DURATION = 40;

    /**
     * Six slots, all starting empty; addItem, the container methods, NBT loading and
     * extractAllToPlayer all work on this one list.
     */
    private final NonNullList<ItemStack> inventory = NonNullList.m_122780_(6, ItemStack.f_41583_);
    /**
     * Holds one handler per Direction in Direction.values() order, so getCapability can index it
     * by ordinal.
     */
    private final LazyOptional<? extends IItemHandler>[] itemHandlers = SidedInvWrapper.create(this, Direction.values());

    public StarfallSpireTile(BlockPos pos, BlockState state) {
        super(TileRegistry.STARFALL_SPIRE.get(), pos, state);
        this.controller = new AnimationController(this);
    }
    /**
     * Registers the spire for isPlayerProtected. Outside the f_46443_ side it also calls m_7260_
     * at once rather than waiting for the fifth-tick call in tick.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        ACTIVE_SPIRES.add(this);
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Unregisters the spire so isPlayerProtected no longer counts its circle.
     */
    @Override
    public void m_7651_() {
        super.m_7651_();
        ACTIVE_SPIRES.remove(this);
    }

    /**
     * Shared ticker for both sides. The controller and ticks advance everywhere; f_46443_ levels
     * then run only clientTick and return before any server logic.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof StarfallSpireTile spire)) return;

        spire.controller.tick();
        spire.ticks++;

        if (level.f_46443_) {
            spire.clientTick();
            return;
        }

        // Server countdown. At zero the loot goes in through deliverMeteorLoot, and the counter
        // returns to -1 so this branch doesn't fire again. m_6596_ and m_7260_ run after the
        // inventory change.
        if (spire.meteorFlightTicks > 0) {
            spire.meteorFlightTicks--;
            if (spire.meteorFlightTicks == 0) {
                spire.deliverMeteorLoot((ServerLevel) level);
                spire.meteorFlightTicks = -1;
                spire.m_6596_();
                level.m_7260_(pos, state, state, 3);
            }
        }

        // Fires on every fifth tick (ticks 5, 10, 15...) even when nothing changed. This lets
        // fields computed live in getServerData, such as IsNight, IsShower and HasPlayerNear, go
        // out again; this call passes 2 where the other m_7260_ calls pass 3.
        if (spire.ticks % 5 == 0) {
            spire.m_6596_();
            level.m_7260_(pos, state, state, 2);
        }
    }

    /**
     * Does nothing when no level is set or on the f_46443_ side. A second call while a flight is
     * running restarts the 40-tick countdown and replaces the meteor kind.
     */
    public void attractMeteor(boolean isStarfall) {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        this.meteorFlightTicks = METEOR_FLIGHT_DURATION;
        this.isStarfallMeteor = isStarfall;
        // Sends id 1 with type 1 for a starfall meteor or 0 otherwise. These are the same values
        // m_7531_ decodes, so the flight state set here is repeated wherever m_7531_ handles the
        // event.
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 1, isStarfall ? 1 : 0);
        m_6596_();
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    private void deliverMeteorLoot(ServerLevel level) {
        boolean isShowerActive = MeteorShowerManager.get(level).isActive();

        if (isStarfallMeteor) {
            // A starfall meteor gives one stack of STARFALL_METEORITE_SHARD, sized 12 plus
            // m_188503_(5) during a shower or else 4 plus m_188503_(3), and always one
            // STRANGE_CORE.
            int base = isShowerActive ? 12 + level.f_46441_.m_188503_(5) : 4 + level.f_46441_.m_188503_(3);
            addItem(new ItemStack(ItemRegistry.STARFALL_METEORITE_SHARD.get(), base));
            addItem(new ItemStack(ItemRegistry.STRANGE_CORE.get(), 1));
        } else {
            // An ordinary meteor gives METEORITE_SHARD on the same 12 or 4 bases. It also gives
            // SPECTRAL_SHARD on a base of 3 during a shower or 1 otherwise, with bounds of 3 or 2.
            int pebbles = isShowerActive ? 12 + level.f_46441_.m_188503_(5) : 4 + level.f_46441_.m_188503_(3);
            int shards = isShowerActive ? 3 + level.f_46441_.m_188503_(3) : 1 + level.f_46441_.m_188503_(2);
            addItem(new ItemStack(ItemRegistry.METEORITE_SHARD.get(), pebbles));
            addItem(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), shards));
        }
    }

    /**
     * Cylinder test: only x and z count, measured from the block center, so height never matters.
     * Example: a player 20 blocks off in x and 25 in z gives 400 + 625 = 1025, just over 1024, so
     * the result is false.
     */
    public boolean isPlayerNearbyCylindrical(ServerLevel level) {
        double centerX = this.f_58858_.m_123341_() + 0.5;
        double centerZ = this.f_58858_.m_123343_() + 0.5;
        double rSq = RADIUS * RADIUS;

        for (Player player : level.m_6907_()) {
            // Players for whom m_5833_ returns true are skipped and never count as nearby.
            if (player.m_5833_()) continue;
            double dx = player.m_20185_() - centerX;
            double dz = player.m_20189_() - centerZ;
            if ((dx * dx + dz * dz) <= rSq) {
                return true;
            }
        }
        return false;
    }

    // ========== ITEM MANAGEMENT ==========
    private void addItem(ItemStack stack) {
        // Works in a single pass in slot order. An empty slot takes a copy of whatever remains and
        // ends the call, while a matching stack is topped up to its max before the loop moves on.
        // Example: 10 shards with slot 0 holding 60 of 64 put 4 there, and the other 6 land in
        // slot 1 if it is empty.
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack slot = inventory.get(i);
            if (slot.m_41619_()) {
                inventory.set(i, stack.m_41777_());
                m_6596_();
                return;
            } else if (ItemStack.m_150942_(slot, stack)) {
                int space = slot.m_41741_() - slot.m_41613_();
                if (space > 0) {
                    int toAdd = Math.min(stack.m_41613_(), space);
                    slot.m_41769_(toAdd);
                    stack.m_41774_(toAdd);
                    m_6596_();
                    if (stack.m_41619_()) return;
                }
            }
        }
    }

    /**
     * True only when every slot is non-empty and at its max count. Item type is not checked, so a
     * partial stack of any item still counts as room.
     */
    public boolean cannotFitMore() {
        for (ItemStack slot : inventory) {
            if (slot.m_41619_() || slot.m_41613_() < slot.m_41741_()) return false;
        }
        return true;
    }

    /**
     * Counts occupied slots, from 0 to 6. getServerData sends this as FilledSlots, and makeParts
     * treats the spire as full once the count reaches TotalSlots, even if those stacks aren't at
     * max.
     */
    public int getFilledSlotCount() {
        int count = 0;
        for (ItemStack slot : inventory) {
            if (!slot.m_41619_()) count++;
        }
        return count;
    }

    /** Extract all stored items into the player's inventory, dropping whatever doesn't fit. */
    public boolean extractAllToPlayer(Player player) {
        // Walks every slot. A stack that m_36054_ rejects is passed to m_36176_ instead, and the
        // slot is emptied either way.
        boolean extracted = false;
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack slot = inventory.get(i);
            if (!slot.m_41619_()) {
                if (!player.m_150109_().m_36054_(slot)) {
                    player.m_36176_(slot, false);
                }
                inventory.set(i, ItemStack.f_41583_);
                extracted = true;
            }
        }
        // m_6596_ and m_7260_ run only when at least one slot was emptied; the return value tells
        // the caller whether anything was taken.
        if (extracted) {
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
        return extracted;
    }

    /**
     * Besides emptying the slots, this overwrites StoredItems and FilledSlots in the cached
     * clientData. getServerData returns that cache whenever it is non-empty, so without this the
     * old items would keep showing.
     */
    public void clearClientInventory() {
        inventory.clear();
        clientData.m_128365_("StoredItems", new ListTag());
        clientData.m_128405_("FilledSlots", 0);
    }

    /**
     * Scatters the stacks into the world only off the f_46443_ side; the list itself is not
     * cleared here.
     */
    public void dropInventory() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            Containers.m_19010_(f_58857_, f_58858_, inventory);
        }
    }

    // ========== STATIC PROTECTION SYSTEM ==========
    public static boolean isPlayerProtected(Player player) {
        // Scans every registered spire and stops at the first whose horizontal circle contains the
        // player. Spires whose m_58904_ is a different object from the player's m_9236_ are
        // skipped. Iterating the ConcurrentHashMap-backed set stays valid while spires load or
        // unload.
        double px = player.m_20185_();
        double pz = player.m_20189_();
        double rSq = RADIUS * RADIUS;

        for (StarfallSpireTile spire : ACTIVE_SPIRES) {
            if (spire.m_58904_() != player.m_9236_()) continue;

            double spireX = spire.m_58899_().m_123341_() + 0.5;
            double spireZ = spire.m_58899_().m_123343_() + 0.5;

            double dx = spireX - px;
            double dz = spireZ - pz;

            if ((dx * dx + dz * dz) <= rSq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receiving end of attractMeteor's m_7696_ call: id 1 restarts the countdown, and type 1 marks
     * a starfall meteor. Any other id goes to the superclass.
     */
    @Override
    public boolean m_7531_(int id, int type) {
        if (id == 1) {
            this.meteorFlightTicks = METEOR_FLIGHT_DURATION;
            this.isStarfallMeteor = (type == 1);
            return true;
        }
        return super.m_7531_(id, type);
    }

    // ========== CLIENT-SIDE PARTICLES ==========
    private void clientTick() {
        // Mirrors the server countdown on the f_46443_ side. Particles spawn before the decrement,
        // so the first frame uses 40, the top of the path; the impact plays when the count reaches
        // 0, before it resets to -1.
        if (meteorFlightTicks > 0) {
            spawnFlightParticles();
            meteorFlightTicks--;
            if (meteorFlightTicks == 0) {
                spawnImpactEffects();
                meteorFlightTicks = -1;
            }
        }
    }

    private void spawnFlightParticles() {
        if (f_58857_ == null) return;

        // Progress runs from 0 at 40 ticks left to 0.975 at 1. The meteor starts 4.5 blocks off in
        // x and z and 16 above the hit point, then moves straight toward it. Example: at 20 ticks
        // left it is 2.25 out and 8 up.
        float flightProgress = 1f - (meteorFlightTicks / (float) METEOR_FLIGHT_DURATION);

        double curX = f_58858_.m_123341_() + 0.5 + 4.5 * (1.0 - flightProgress);
        double curY = f_58858_.m_123342_() + 0.6 + 16.0 * (1.0 - flightProgress);
        double curZ = f_58858_.m_123343_() + 0.5 + 4.5 * (1.0 - flightProgress);

        f_58857_.m_7106_(ParticleTypes.f_123744_, curX, curY, curZ, 0, 0.02, 0);
        f_58857_.m_7106_(ParticleTypes.f_123762_, curX, curY, curZ, 0, 0.04, 0);

        // A third particle trail is added only for starfall meteors.
        if (isStarfallMeteor) {
            f_58857_.m_7106_(ParticleTypes.f_175827_, curX, curY, curZ, 0, 0.02, 0);
        }
    }

    private void spawnImpactEffects() {
        if (f_58857_ == null) return;

        double hitX = f_58858_.m_123341_() + 0.5;
        double hitY = f_58858_.m_123342_() + 0.6;
        double hitZ = f_58858_.m_123343_() + 0.5;

        // Spawns sixteen particles at the block center, 0.6 above its base. Each has a horizontal
        // velocity of (m_188500_() - 0.5) * 0.25 and a vertical one of 0.05 plus m_188500_() *
        // 0.2, and a single sound at pitch 1.3 follows.
        for (int i = 0; i < 16; i++) {
            double spreadX = (f_58857_.f_46441_.m_188500_() - 0.5) * 0.25;
            double spreadY = 0.05 + f_58857_.f_46441_.m_188500_() * 0.2;
            double spreadZ = (f_58857_.f_46441_.m_188500_() - 0.5) * 0.25;
            f_58857_.m_7106_(ParticleTypes.f_175830_, hitX, hitY, hitZ, spreadX, spreadY, spreadZ);
        }

        f_58857_.m_7785_(hitX, hitY, hitZ, SoundEvents.f_144245_, SoundSource.BLOCKS, 1.0F, 1.3F, false);
    }

    /**
     * Smooth progress for rendering: partialTicks is subtracted so the value advances between
     * ticks, and the result is clamped to 0..1. Returns -1 when idle. Example: 30 ticks left with
     * partialTicks 0.5 gives 1 - 29.5/40 = 0.2625.
     */
    public float getMeteorFlightProgress(float partialTicks) {
        if (meteorFlightTicks < 0) return -1f;
        float progress = 1f - ((meteorFlightTicks - partialTicks) / METEOR_FLIGHT_DURATION);
        return Math.max(0f, Math.min(1f, progress));
    }

    // ========== WORLDLY CONTAINER ==========
    @Override public int[] m_7071_(Direction side) { return SLOTS; }
    @Override public boolean m_7155_(int index, ItemStack stack, @Nullable Direction direction) { return false; }
    @Override public boolean m_7157_(int index, ItemStack stack, Direction direction) { return true; }

    @Override public int m_6643_() { return inventory.size(); }
    @Override public boolean m_7983_() {
        for (ItemStack st : inventory) if (!st.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int index) { return inventory.get(index); }
    @Override public ItemStack m_7407_(int index, int count) {
        ItemStack result = ContainerHelper.m_18969_(inventory, index, count);
        if (!result.m_41619_()) m_6596_();
        return result;
    }
    @Override public ItemStack m_8016_(int index) { return ContainerHelper.m_18966_(inventory, index); }
    @Override public void m_6836_(int index, ItemStack stack) {
        inventory.set(index, stack);
        m_6596_();
    }
    @Override public boolean m_6542_(Player player) { return Container.m_272074_(this, player); }
    @Override public void m_6211_() { inventory.clear(); m_6596_(); }

    // ========== CAPABILITIES ==========
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Item handler requests are answered only while f_58859_ is false. A null side falls back
        // to the handler for Direction.values()[0].
        if (!this.f_58859_ && cap == ForgeCapabilities.ITEM_HANDLER) {
            if (side == null) return itemHandlers[0].cast();
            return itemHandlers[side.ordinal()].cast();
        }
        return super.getCapability(cap, side);
    }

    /**
     * Each per-side LazyOptional is invalidated so that holders drop handlers wrapping this tile.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        for (LazyOptional<?> handler : this.itemHandlers) {
            handler.invalidate();
        }
    }

    // ========== OVERLAY TARGET ==========
    @Override
    public boolean canShow(Player player) { return true; }

    /**
     * Builds the overlay from serverData, which holds the keys getServerData writes. Title and
     * description come first, then one status bar, then the item list and a footer line.
     */
    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag serverData) {
        parts.add(new TitlePart(Component.m_237115_(m_58900_().m_60734_().m_7705_())
                .m_130948_(Style.f_131099_.m_131136_(true)), m_58900_().m_60734_().m_7705_(), -1));

        parts.add(new TextPart(Component.m_237115_("block.exolith.starfall_spire.desc")
                .m_130948_(Style.f_131099_.m_178520_(0xFFAAAAAA)), 0xFFAAAAAA, false).padding(0, 1));

        int filled = serverData.m_128451_("FilledSlots");
        // TotalSlots falls back to 6 when absent, matching the inventory size.
        int total = serverData.m_128441_("TotalSlots") ? serverData.m_128451_("TotalSlots") : 6;
        boolean isNight = serverData.m_128471_("IsNight");
        boolean isShower = serverData.m_128471_("IsShower");
        boolean isPlayerNear = serverData.m_128471_("HasPlayerNear");
        // A locally running countdown is preferred over the FlightTicks snapshot because
        // clientTick decrements it every tick. An idle -1 in either source counts as no flight.
        int flightTicks = (this.meteorFlightTicks > 0) ? this.meteorFlightTicks : serverData.m_128451_("FlightTicks");

        boolean isFull = filled >= total;

        // Only the first matching status is shown, in this order: full, flight, IsNight false, no
        // player near, then the shower or idle bar. Example: with 10 flight ticks left, the bar
        // sits at 1 - 10/40 = 0.75.
        if (isFull) {
            parts.add(new ProgressBarPart(
                    Component.m_237110_("overlay.exolith.starfall_spire.full", filled, total).m_130948_(Style.f_131099_.m_178520_(0xFFFF5555)),
                    1.0f, 0xFFFF4D4D, 0xFFB30000
            ));
        } else if (flightTicks > 0) {
            float progress = 1.0f - (flightTicks / (float) METEOR_FLIGHT_DURATION);
            parts.add(new ProgressBarPart(
                    Component.m_237115_("overlay.exolith.starfall_spire.attracting").m_130948_(Style.f_131099_.m_178520_(0xFFFFD166)),
                    progress, 0xFFFFB703, 0xFFFB8500
            ));
        } else if (!isNight) {
            parts.add(new ProgressBarPart(
                    Component.m_237115_("overlay.exolith.starfall_spire.day").m_130948_(Style.f_131099_.m_178520_(0xFF8888AA)),
                    0.0f, 0xFF3D3B54, 0xFF28263D
            ));
        } else if (!isPlayerNear) {
            parts.add(new ProgressBarPart(
                    Component.m_237115_("overlay.exolith.starfall_spire.no_player").m_130948_(Style.f_131099_.m_178520_(0xFF8888AA)),
                    0.0f, 0xFF3D3B54, 0xFF28263D
            ));
        } else {
            Component desc = isShower
                    ? Component.m_237115_("overlay.exolith.starfall_spire.shower").m_130948_(Style.f_131099_.m_178520_(0xFFEC66FF))
                    : Component.m_237115_("overlay.exolith.starfall_spire.idle").m_130948_(Style.f_131099_.m_178520_(0xFF9897D3));
            parts.add(new ProgressBarPart(desc, 0.0f, 0xFF46A3FF, 0xFF1B55B5));
        }

        // Each StoredItems entry carries the registry id string and count written by
        // getServerData. A non-empty list adds the item grid and the take hint; otherwise the
        // empty hint is shown.
        ListTag items = serverData.m_128437_("StoredItems", 10);
        if (!items.isEmpty()) {
            List<ItemInventoryPart.ItemEntry> entries = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                CompoundTag itemNBT = items.m_128728_(i);
                entries.add(new ItemInventoryPart.ItemEntry(
                        itemNBT.m_128461_("id"),
                        itemNBT.m_128451_("count")
                ));
            }
            parts.add(new ItemInventoryPart(entries).padding(0, 2));

            parts.add(new TextPart(Component.m_237110_("overlay.exolith.starfall_spire.take", filled, total).m_130948_(Style.f_131099_.m_178520_(0xFF70C1B3)), 0xFF70C1B3, true).padding(0, 1));
        } else {
            parts.add(new TextPart(Component.m_237110_("overlay.exolith.starfall_spire.empty", filled, total).m_130948_(Style.f_131099_.m_178520_(0xFF64DFDF)), 0xFF64DFDF, true).padding(0, 1));
        }
    }

    // ========== NBT & SYNC ==========
    public CompoundTag getServerData() {
        // On the f_46443_ side a non-empty cache is returned as a copy, so callers can't alter
        // clientData; otherwise every value is computed from this tile.
        if (f_58857_ != null && f_58857_.f_46443_ && !clientData.m_128456_()) {
            return clientData.m_6426_();
        }

        CompoundTag tag = new CompoundTag();
        tag.m_128405_("FilledSlots", getFilledSlotCount());
        tag.m_128405_("TotalSlots", inventory.size());
        // FlightTicks is -1 while idle, which makeParts and m_142466_ both treat as no flight.
        tag.m_128405_("FlightTicks", meteorFlightTicks);
        tag.m_128379_("IsStarfall", isStarfallMeteor);

        boolean isNight = f_58857_ != null && f_58857_.m_46462_();
        tag.m_128379_("IsNight", isNight);

        // IsShower and HasPlayerNear can only be true when the level is a ServerLevel; anywhere
        // else they are written as false.
        boolean isShower = false;
        if (f_58857_ instanceof ServerLevel serverLevel) {
            isShower = MeteorShowerManager.get(serverLevel).isActive();
        }
        tag.m_128379_("IsShower", isShower);

        boolean isPlayerNear = false;
        if (f_58857_ instanceof ServerLevel serverLevel) {
            isPlayerNear = isPlayerNearbyCylindrical(serverLevel);
        }
        tag.m_128379_("HasPlayerNear", isPlayerNear);

        // Only non-empty stacks are listed, so entry positions need not match slot indexes.
        ListTag items = new ListTag();
        for (ItemStack st : inventory) {
            if (!st.m_41619_()) {
                CompoundTag ent = new CompoundTag();
                ent.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(st.m_41720_()).toString());
                ent.m_128405_("count", st.m_41613_());
                items.add(ent);
            }
        }
        tag.m_128365_("StoredItems", items);

        return tag;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Cleared first so that stacks held locally but absent from the tag don't survive the
        // load.
        inventory.clear();
        ContainerHelper.m_18980_(tag, inventory);

        // IsNight is written only by getServerData, never by m_183515_, so its presence marks a
        // tag built by m_5995_ rather than a plain save.
        if (tag.m_128441_("IsNight")) {
            this.clientData = tag.m_6426_();
        }

        if (tag.m_128441_("FlightTicks")) {
            int netTicks = tag.m_128451_("FlightTicks");
            // A positive FlightTicks is adopted only when no local countdown is running, so a
            // repeated update doesn't restart a flight already begun by m_7531_ or an earlier tag.
            if (netTicks > 0 && this.meteorFlightTicks <= 0) {
                this.meteorFlightTicks = netTicks;
                this.isStarfallMeteor = tag.m_128471_("IsStarfall");
            }
        }
    }

    /**
     * Saves the inventory together with the flight state, so a meteor in flight at save time
     * resumes when m_142466_ reads it back, provided FlightTicks is positive.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, inventory);
        tag.m_128405_("FlightTicks", meteorFlightTicks);
        tag.m_128379_("IsStarfall", isStarfallMeteor);
    }

    /**
     * On the f_46443_ side this returns the cached overlay tag or a computed one. Elsewhere it
     * writes the save data and merges getServerData into it, so one tag feeds both m_142466_ and
     * clientData on the receiving side.
     */
    @Override
    public CompoundTag m_5995_() {
        if (f_58857_ != null && f_58857_.f_46443_) {
            return clientData.m_128456_() ? getServerData() : clientData.m_6426_();
        }
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        tag.m_128391_(getServerData());
        return tag;
    }

    /**
     * Caches the whole tag as clientData before loading, so the overlay uses it even when the tag
     * lacks IsNight.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag) {
        this.clientData = tag.m_6426_();
        m_142466_(tag);
    }

    /**
     * Packet tags take the same path as full update tags; a packet without a tag is ignored.
     */
    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) {
            handleUpdateTag(pkt.m_131708_());
        }
    }

    /**
     * Built from this tile; on arrival, onDataPacket passes its tag to handleUpdateTag.
     */
    @Nullable @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AnimationController getController() { return controller; }

    @Override
    public BlockEntity getAnimatedTile() { return this; }
}
