/*
 * Runs a short-range energy distributor with a 2000-unit buffer. On the side where f_46443_ is
 * true, tick only draws particles: an idle effect, a boundary ring while energy is stored, and
 * flow lines to the positions in clientTargetPositions, then returns. On the other side it
 * rebuilds a list of receiving block entities within RADIUS whenever m_46467_() is a multiple of
 * 40. Each tick it then pushes energy to orbital entities, then to players with an active orbital,
 * then to the cached blocks. Target positions travel in the "Targets" list written by
 * getServerData, which m_142466_ turns into clientTargetPositions. sync pushes block updates after
 * energy moves and after target changes.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.EnergyBarPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.entity.OrbitalEntity;
import it.callefen.exolith.networking.packets.SyncOrbitalDataPacket;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.ExolithParticles;
import it.callefen.exolith.utils.ParticleUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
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

public class DiffusiveLensTile extends BlockEntity implements IAnimatedTile, OverlayTarget {

    /**
     * Used both as the half-size of the search box and as the spherical cutoff, compared squared
     * as 64.
     */
    public static final int RADIUS = 8;
    /**
     * Caps the per-call flow of the buffer and the amount offered to each cached block target per
     * tick.
     */
    public static final int MAX_TRANSFER = 100;
    /**
     * Amount offered per tick to each orbital entity and each player capability.
     */
    public static final int ORBITAL_TRANSFER = 10;

    private final AnimationController controller = new AnimationController(this);

    /**
     * Both overrides call m_6596_ and sync after every real transfer, so each extraction in tick
     * also sends an update.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(2000, MAX_TRANSFER, MAX_TRANSFER) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int add = super.receiveEnergy(maxReceive, simulate);
            if (add > 0 && !simulate) {
                m_6596_();
                sync();
            }
            return add;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int take = super.extractEnergy(maxExtract, simulate);
            if (take > 0 && !simulate) {
                m_6596_();
                sync();
            }
            return take;
        }
    };

    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);

    /**
     * Block receivers found by the last rescan, each paired with the first side that accepted
     * energy. Only the side running the transfer code fills it.
     */
    private final List<Target> targets = new ArrayList<>();
    /**
     * Filled only by m_142466_ from the "Targets" list and read only by the particle branch of
     * tick.
     */
    private final List<BlockPos> clientTargetPositions = new ArrayList<>();

    public DiffusiveLensTile(BlockPos pos, BlockState state) {
        super(TileRegistry.DIFFUSIVE_LENS.get(), pos, state);
    }

    /**
     * Returns null when no block entity sits at pos or it lacks the energy capability on that
     * side.
     */
    private static IEnergyStorage getEnergyStorage(Level level, BlockPos pos, Direction side) {
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            return be.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
        }
        return null;
    }

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof DiffusiveLensTile tile)) return;

        tile.getController().tick();

        // The early return keeps the scanning and transfer code below from running on this side.
        // The energy checked here is whatever the last synced tag held.
        if (level.f_46443_) {
            Vec3 center = pos.m_252807_();
            Color lineColor = new Color(130, 220, 255);

            // Idle particles appear when m_46467_() is even. The ring appears every fifth value,
            // and only while energy is stored.
            if (level.m_46467_() % 2 == 0) {
                ParticleUtils.animateDiffusiveLensIdle(center);
            }

            if (tile.energyStorage.getEnergyStored() > 0 && level.m_46467_() % 5 == 0) {
                ParticleUtils.drawWifiBoundaryRing(center, RADIUS);
            }

            for (BlockPos targetPos : tile.clientTargetPositions) {
                ParticleUtils.drawEnergyFlow(center, targetPos.m_252807_(), lineColor, 2, false);
            }
            return;
        }

        // Set by a rescan or by dropping dead targets; it decides whether to sync at the end of
        // the tick.
        boolean targetsChanged = false;
        // Rescan for energy receivers within the radius every 40 ticks
        if (level.m_46467_() % 40 == 0) {
            tile.targets.clear();
            // The cube is filtered to a sphere next. With RADIUS 8, positions whose m_123331_ to
            // the lens exceeds 64 are skipped, as is the lens's own position.
            AABB box = new AABB(pos).m_82400_(RADIUS);
            BlockPos.m_121921_(box).forEach(p -> {
                if (!p.equals(pos) && !(p.m_123331_(pos) > RADIUS * RADIUS)) {
                    BlockEntity be = level.m_7702_(p);
                    // Other lenses and accumulators are never targets, so this lens does not push
                    // energy into them.
                    if (be != null && !(be instanceof DiffusiveLensTile) && !(be instanceof RefractiveLensTile) && !(be instanceof AccumulatorTile)) {
                        // The break keeps at most one Target per block. It records the first
                        // direction in Direction.values() order whose capability can receive.
                        for (Direction dir : Direction.values()) {
                            IEnergyStorage cap = getEnergyStorage(level, p, dir);
                            if (cap != null && cap.canReceive()) {
                                tile.targets.add(new Target(p.m_7949_(), dir));
                                break;
                            }
                        }
                    }
                }
            });
            // Set on every rescan even when the list comes out identical, so a block update goes
            // out at least once per 40-tick cycle.
            targetsChanged = true;
        }

        if (tile.energyStorage.getEnergyStored() > 0) {
            Vec3 center = pos.m_252807_();
            Color lineColor = new Color(130, 220, 255);

            AABB box = new AABB(pos).m_82400_(RADIUS);

            // Orbitals are kept only if m_6084_ holds and their m_20238_ to the center is at most
            // 64.
            List<OrbitalEntity> orbitals = level.m_6443_(OrbitalEntity.class, box, orb -> orb.m_6084_() && orb.m_20238_(center) <= RADIUS * RADIUS);
            // Owners of orbitals that accepted energy this tick; these players are skipped in the
            // player loop below.
            Set<UUID> chargedPlayers = new HashSet<>();

            for (OrbitalEntity orbital : orbitals) {
                if (tile.energyStorage.getEnergyStored() <= 0) break;

                if (orbital.getEnergy() < orbital.getMaxEnergy()) {
                    // For example, with 7 stored it offers 7, and with 2000 stored it offers 10.
                    // Only what the orbital accepts is extracted, so refused energy stays in the
                    // buffer.
                    int toSend = Math.min(tile.energyStorage.getEnergyStored(), ORBITAL_TRANSFER);
                    int accepted = orbital.receiveEnergy(toSend);
                    if (accepted > 0) {
                        tile.energyStorage.extractEnergy(accepted, false);
                        ExolithParticles.send(level, center, "drawEnergyFlow", center, orbital.m_20182_().m_82520_(0, 0.2, 0), lineColor, 5, true);

                        // An owner is recorded only when energy actually moved, so a full orbital
                        // does not stop its owner from being charged directly.
                        orbital.getOwnerUUID().ifPresent(chargedPlayers::add);
                    }
                }
            }

            // Players for whom m_5833_ is true are excluded, with the same distance cutoff as
            // orbitals.
            List<Player> nearbyPlayers = level.m_6443_(Player.class, box, p -> !p.m_5833_() && p.m_20238_(center) <= RADIUS * RADIUS);
            for (Player player : nearbyPlayers) {
                if (tile.energyStorage.getEnergyStored() <= 0) break;

                // Players whose orbital was already charged this tick are skipped
                if (chargedPlayers.contains(player.m_20148_())) {
                    continue;
                }

                ExolithCapability cap = CapabilityRegistry.getCap(player);
                // A null capability or an inactive orbital skips the player without affecting the
                // loop.
                if (cap != null && cap.isOrbitalActive()) {
                    if (cap.getEnergy() < cap.getMaxEnergy()) {
                        int toSend = Math.min(tile.energyStorage.getEnergyStored(), ORBITAL_TRANSFER);
                        int accepted = cap.receiveEnergy(toSend, false);
                        if (accepted > 0) {
                            tile.energyStorage.extractEnergy(accepted, false);
                            ExolithParticles.send(level, center, "drawEnergyFlow", center, player.m_20182_().m_82520_(0, 1.0, 0), lineColor, 5, true);

                            // After each successful charge, the updated capability is serialized
                            // and sent only to that player.
                            if (player instanceof ServerPlayer serverPlayer) {
                                Networking.sendToClient(serverPlayer, new SyncOrbitalDataPacket(cap.serializeNBT()));
                            }
                        }
                    }
                }
            }

            if (!tile.targets.isEmpty()) {
                // Failing targets are collected and removed after the loop, because removing them
                // from targets inside the for-each would throw ConcurrentModificationException.
                List<Target> invalid = new ArrayList<>();

                for (Target t : tile.targets) {
                    // Targets left unvisited when the buffer runs dry are neither charged nor
                    // marked invalid.
                    if (tile.energyStorage.getEnergyStored() <= 0) break;

                    IEnergyStorage cap = getEnergyStorage(level, t.pos, t.side);
                    // A target whose block entity or capability is gone, or that refuses input, is
                    // dropped until the next rescan finds it again.
                    if (cap != null && cap.canReceive()) {
                        int toSend = Math.min(tile.energyStorage.getEnergyStored(), MAX_TRANSFER);
                        int accepted = cap.receiveEnergy(toSend, false);
                        if (accepted > 0) {
                            tile.energyStorage.extractEnergy(accepted, false);
                            ExolithParticles.send(level, center, "drawEnergyFlow", center, t.pos.m_252807_(), lineColor, 5, true);
                        }
                    } else {
                        invalid.add(t);
                    }
                }

                if (!invalid.isEmpty()) {
                    tile.targets.removeAll(invalid);
                    targetsChanged = true;
                }
            }
        }

        if (targetsChanged) {
            tile.sync();
        }
    }

    /**
     * Does nothing before a level is attached or where f_46443_ is true. It calls m_7260_ with the
     * same state as old and new and flag 2.
     */
    private void sync() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public boolean canShow(Player player) {
        return true;
    }

    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        parts.add(new TitlePart(
                Component.m_237115_(m_58900_().m_60734_().m_7705_()).m_130948_(Style.f_131099_.m_131136_(Boolean.valueOf(true))),
                m_58900_().m_60734_().m_7705_(),
                -1
        ));

        // Overwrites the live buffer from the supplied data before the bar reads it, as in the
        // block's own stored state.
        if (data.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(data.m_128423_("EnergyStorage"));
        }

        int stored = energyStorage.getEnergyStored();
        int max = energyStorage.getMaxEnergyStored();
        // A zero capacity gives an empty bar instead of dividing by zero. For example, 500 / 2000
        // gives 0.25.
        float ratio = max > 0 ? (float) stored / max : 0.0f;
        parts.add(new EnergyBarPart(Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString() + ": " + stored + " / " + max).m_130948_(Style.f_131099_.m_178520_(-6776877)), ratio, -3545605, -6776877));
    }

    /**
     * Positions are written as separate x, y and z ints; the stored side of each target is not
     * sent.
     */
    public CompoundTag getServerData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());

        ListTag targetList = new ListTag();
        for (Target t : targets) {
            CompoundTag posTag = new CompoundTag();
            posTag.m_128405_("x", t.pos.m_123341_());
            posTag.m_128405_("y", t.pos.m_123342_());
            posTag.m_128405_("z", t.pos.m_123343_());
            targetList.add(posTag);
        }
        tag.m_128365_("Targets", targetList);

        return tag;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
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
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(tag.m_128423_("EnergyStorage"));
        }
        // When present, "Targets" replaces clientTargetPositions entirely. A tag without it, such
        // as one from m_183515_ alone, leaves the previous positions in place.
        if (tag.m_128441_("Targets")) {
            clientTargetPositions.clear();
            ListTag targetList = tag.m_128437_("Targets", 10);
            for (int i = 0; i < targetList.size(); i++) {
                CompoundTag posTag = targetList.m_128728_(i);
                clientTargetPositions.add(new BlockPos(posTag.m_128451_("x"), posTag.m_128451_("y"), posTag.m_128451_("z")));
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Combines the energy from m_183515_ with the target list from getServerData, so the
        // client receives both.
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        tag.m_128391_(this.getServerData());
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Reads the packet tag directly through m_142466_ and skips the superclass handler.
        if (pkt.m_131708_() != null) {
            this.m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        this.m_142466_(tag);
    }

    public AnimationController getController() {
        return controller;
    }

    public BlockEntity getAnimatedTile() {
        return this;
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public LazyOptional<IEnergyStorage> getEnergyOptional() {
        return energyOptional;
    }

    /**
     * Returns the live list that tick clears and edits, not a copy.
     */
    public List<Target> getTargets() {
        return targets;
    }

    public List<BlockPos> getClientTargetPositions() {
        return clientTargetPositions;
    }

    /**
     * Stores the position and the side the rescan found accepting energy. tick uses that side when
     * it queries the capability.
     */
    private record Target(BlockPos pos, Direction side) {}
}
