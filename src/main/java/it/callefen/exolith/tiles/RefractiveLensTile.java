/*
 * Block entity that relays energy between two linked positions: each server tick it fills its
 * 2,000-unit buffer from the source block's energy capability, then offers what it holds to the
 * target's. setLinkedTarget refuses targets that lead back to this lens through other lenses'
 * targets, and clearConnections drops both links and empties the buffer. Changes to the links and
 * buffer, and flips of the transmitting flag, call sync; the update tag carries the links, energy
 * and flag, so the client tick can draw link lines and, while transmitting, flow particles. A link
 * is dropped once no capability is found there and m_46859_ holds for its position.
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

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class RefractiveLensTile extends BlockEntity implements IAnimatedTile, OverlayTarget {

    /**
     * Built in the field initializer with this lens as owner, and advanced every tick on both
     * sides.
     */
    private final AnimationController controller = new AnimationController(this);

    /**
     * Capacity 2,000, at most 1,000 per call each way. Both overrides call m_6596_ and sync after
     * any real, non-zero transfer, so every tick that moves energy sends an update; simulated
     * calls, which tick uses to size its transfers, send nothing.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(2_000, 1_000, 1_000) {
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

    @Nullable private BlockPos linkedSource = null;   // where we drain FROM
    @Nullable private BlockPos linkedTarget = null;   // where we push TO
    /**
     * Recomputed by each server tick and true only if energy reached the target in it; clients
     * read it from the update tag to decide whether to draw flow particles.
     */
    public boolean transmitting = false;

    public RefractiveLensTile(BlockPos pos, BlockState state) {
        super(TileRegistry.REFRACTIVE_LENS.get(), pos, state);
    }

    // ──────────────────────────────────────────────
    //  Linking
    // ──────────────────────────────────────────────

    /**
     * Set the target this lens pushes energy to.
     * Returns false (and does nothing) if the link would create a cycle.
     */
    public boolean setLinkedTarget(BlockPos target) {
        // The walk starts at the proposed target, so linking a lens to its own position fails at
        // once and leaves the old target in place.
        if (hasCycle(target, new HashSet<>())) return false;
        this.linkedTarget = target;
        m_6596_();
        sync();
        return true;
    }

    /**
     * No cycle check here: any position is accepted, including this lens's own.
     */
    public void setLinkedSource(BlockPos source) {
        this.linkedSource = source;
        m_6596_();
        sync();
    }

    /**
     * Drains the buffer in a loop because each call takes at most 1,000: with 1,700 stored it
     * takes 1,000, then 700, and the third call returns 0 and ends it. Each non-zero call also
     * syncs on its own.
     */
    public void clearConnections() {
        this.linkedSource = null;
        this.linkedTarget = null;
        this.transmitting = false;
        while (energyStorage.extractEnergy(energyStorage.getEnergyStored(), false) > 0) { }
        m_6596_();
        sync();
    }

    @Nullable
    public BlockPos getLinkedSource() { return linkedSource; }

    @Nullable
    public BlockPos getLinkedTarget() { return linkedTarget; }

    public boolean isTransmitting() { return transmitting; }

    /**
     * Walk the linked-target chain. Returns true if chain reaches back to us
     * (meaning adding a new target to 'target' would create a cycle).
     */
    private boolean hasCycle(@Nullable BlockPos target, Set<BlockPos> visited) {
        // A null target or no level ends the walk. Each frame compares the target against the
        // position of this lens, where the walk started.
        if (target == null || f_58857_ == null) return false;
        if (target.equals(f_58858_)) return true;
        if (!visited.add(target)) return true; // already visited this node → another cycle
        // Only a lens continues the walk; any other block or an empty position ends it with no
        // cycle. Example: this lens at P proposes target Q, whose target is P; Q goes into
        // visited, then its target P equals our position, so the link is refused.
        if (f_58857_.m_7702_(target) instanceof RefractiveLensTile next) {
            return hasCycle(next.getLinkedTarget(), visited);
        }
        return false;
    }

    // ──────────────────────────────────────────────
    //  Helpers
    // ──────────────────────────────────────────────

    @Nullable
    private static IEnergyStorage getEnergyStorage(Level level, BlockPos pos, Direction side) {
        // Returns the energy capability of the block entity at pos for that side, or null when
        // there is no block entity or it offers none.
        BlockEntity be = level.m_7702_(pos);
        if (be != null) return be.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
        return null;
    }

    // ──────────────────────────────────────────────
    //  Tick
    // ──────────────────────────────────────────────

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof RefractiveLensTile tile)) return;

        // The animation runs on both sides; the idle particles only appear when m_46467_ is even,
        // every second tick.
        tile.controller.tick();

        if (level.f_46443_) {
            if (level.m_46467_() % 2 == 0) {
                ParticleUtils.animateDiffusiveLensIdle(pos.m_252807_());
            }
        }

        if (!level.f_46443_) {
            // The flag is rebuilt from false each server tick; the old value is kept only to sync
            // when it flips, such as true last tick and no push now.
            boolean wasTransmitting = tile.transmitting;
            tile.transmitting = false;

            // --- Pull from source ---
            if (tile.linkedSource != null) {
                IEnergyStorage cap = null;

                // Tries the six faces in Direction order and stops at the first capability that
                // allows extraction. When none does, cap keeps the lookup for the last face, which
                // can be non-null.
                for (Direction dir : Direction.values()) {
                    cap = getEnergyStorage(level, tile.linkedSource, dir);
                    if (cap != null && cap.canExtract()) break;
                }

                if (cap != null && cap.getEnergyStored() > 0) {
                    // Asks only for the free room: with 1,500 of 2,000 stored, needed is 500. The
                    // buffer takes at most 1,000 a call, so only what it accepts is extracted.
                    int needed = tile.energyStorage.getMaxEnergyStored() - tile.energyStorage.getEnergyStored();
                    if (needed > 0) {
                        int take = cap.extractEnergy(tile.energyStorage.receiveEnergy(needed, true), false);
                        tile.energyStorage.receiveEnergy(take, false);
                    }
                } else if (level.m_46859_(tile.linkedSource)) {
                    // Source block was removed — drop the link
                    tile.linkedSource = null;
                }
            }

            // --- Push to target ---
            if (tile.linkedTarget != null && tile.energyStorage.getEnergyStored() > 0) {
                IEnergyStorage cap = null;

                // Same face search as the pull, keyed on canReceive instead of canExtract.
                for (Direction dir : Direction.values()) {
                    cap = getEnergyStorage(level, tile.linkedTarget, dir);
                    if (cap != null && cap.canReceive()) break;
                }

                if (cap != null) {
                    // The target's simulated answer bounds the offer, and the lens's own extract
                    // limit then caps it: with 1,800 stored and 1,500 accepted, 1,000 is extracted
                    // and exactly that is really given. A target that accepts 0 keeps its link but
                    // leaves transmitting false.
                    int accept = cap.receiveEnergy(tile.energyStorage.getEnergyStored(), true); // simulate
                    if (accept > 0) {
                        int take = tile.energyStorage.extractEnergy(accept, false);
                        cap.receiveEnergy(take, false);
                        tile.transmitting = true;
                    }
                } else if (level.m_46859_(tile.linkedTarget)) {
                    // Target block was removed — drop the link
                    tile.linkedTarget = null;
                }
            }

            // Transfers already synced through the overrides; this covers a flip without a
            // transfer, such as the target filling up.
            if (wasTransmitting != tile.transmitting) {
                tile.sync();
            }
        } else {
            // --- Client: draw particle lines ---
            Vec3 center = pos.m_252807_();
            Color lineColor = new Color(0x82, 0xDC, 0xFF); // pale blue

            // Drawn only while the client has a block entity at the link position. The false call
            // draws the standing line; the true call is added only while the server-sent
            // transmitting flag is set.
            if (tile.linkedSource != null && level.m_7702_(tile.linkedSource) != null) {
                Vec3 sourceCenter = tile.linkedSource.m_252807_();
                ParticleUtils.drawEnergyFlow(sourceCenter, center, lineColor, 2, false); // link line

                if (tile.transmitting) {
                    ParticleUtils.drawEnergyFlow(sourceCenter, center, lineColor, 2, true);
                }
            }

            if (tile.linkedTarget != null && level.m_7702_(tile.linkedTarget) != null) {
                Vec3 targetCenter = tile.linkedTarget.m_252807_();
                ParticleUtils.drawEnergyFlow(center, targetCenter, lineColor, 3, false); // link line

                if (tile.transmitting) {
                    ParticleUtils.drawEnergyFlow(center, targetCenter, lineColor, 3, true);
                }
            }
        }
    }

    // ──────────────────────────────────────────────
    //  Network sync
    // ──────────────────────────────────────────────

    private void sync() {
        // Does nothing on the client or before a level is set, so the energy overrides and link
        // setters can call it without checking the side.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    // ──────────────────────────────────────────────
    //  Capability
    // ──────────────────────────────────────────────

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Every face exposes the same buffer, so neighbours can both insert into and draw from the
        // lens, independently of its links.
        if (cap == ForgeCapabilities.ENERGY) return energyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyOptional.invalidate();
    }

    // ──────────────────────────────────────────────
    //  Overlay
    // ──────────────────────────────────────────────

    @Override
    public boolean canShow(Player player) { return true; }

    /**
     * Title from the block's m_7705_ key, then an energy bar. EnergyStorage in data is first
     * loaded into this lens's own buffer; the ratio guards against a zero capacity, and 500 of
     * 2,000 gives 0.25.
     */
    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        parts.add(new TitlePart(
                Component.m_237115_(m_58900_().m_60734_().m_7705_())
                        .m_130948_(Style.f_131099_.m_131136_(true)),
                m_58900_().m_60734_().m_7705_(),
                0xFFFFFFFF
        ));

        if (data.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(data.m_128423_("EnergyStorage"));
        }

        int stored = energyStorage.getEnergyStored();
        int max    = energyStorage.getMaxEnergyStored();
        float ratio = max > 0 ? (float) stored / max : 0f;

        parts.add(new EnergyBarPart(
                Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString()
                        + ": " + stored + " / " + max)
                        .m_130948_(Style.f_131099_.m_178520_(0xFF9897D3)),
                ratio,
                0xFFC9E5FB,
                0xFF9897D3
        ));
    }

    /**
     * Holds only the energy. m_5995_ merges it over the full save tag, which already carries the
     * same EnergyStorage value.
     */
    public CompoundTag getServerData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
        return tag;
    }

    // ──────────────────────────────────────────────
    //  NBT
    // ──────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
        // Links are stored as three separate int coordinates; a null link writes no keys, which
        // m_142466_ reads back as null.
        tag.m_128379_("Transmitting", transmitting);
        if (linkedSource != null) {
            tag.m_128405_("Sx", linkedSource.m_123341_());
            tag.m_128405_("Sy", linkedSource.m_123342_());
            tag.m_128405_("Sz", linkedSource.m_123343_());
        }
        if (linkedTarget != null) {
            tag.m_128405_("Tx", linkedTarget.m_123341_());
            tag.m_128405_("Ty", linkedTarget.m_123342_());
            tag.m_128405_("Tz", linkedTarget.m_123343_());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("EnergyStorage")) energyStorage.deserializeNBT(tag.m_128423_("EnergyStorage"));
        // Loading replaces the flag and both links outright: each link comes back only if its x
        // key exists and becomes null otherwise.
        transmitting = tag.m_128471_("Transmitting");
        linkedSource = tag.m_128441_("Sx") ? new BlockPos(tag.m_128451_("Sx"), tag.m_128451_("Sy"), tag.m_128451_("Sz")) : null;
        linkedTarget = tag.m_128441_("Tx") ? new BlockPos(tag.m_128451_("Tx"), tag.m_128451_("Ty"), tag.m_128451_("Tz")) : null;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag carries the whole save, links and flag included, which the client needs
        // to draw lines and flow.
        m_183515_(tag);
        tag.m_128391_(getServerData());
        return tag;
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag changes nothing; otherwise it is loaded like saved data.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        m_142466_(tag);
    }

    // ──────────────────────────────────────────────
    //  Animation
    // ──────────────────────────────────────────────

    @Override
    public AnimationController getController() { return controller; }

    @Override
    public BlockEntity getAnimatedTile() { return this; }

    /**
     * Exposes the concrete buffer; inserts and extracts through it still run the overrides and
     * sync.
     */
    public EnergyStorage getEnergyStorage() { return energyStorage; }

    public LazyOptional<IEnergyStorage> getEnergyOptional() { return energyOptional; }
}
