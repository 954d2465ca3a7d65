/*
 * Runs a crystal pedestal that, while its block state carries a crystal colour, builds up energy
 * on the server and pushes it into a linked accumulator. The static tick method drops dead links
 * to other pedestals and multiplies their pairwise resonance modifiers into power and speed
 * multipliers. It then adds energy at an interval derived from speed, offers up to 100 per tick to
 * the accumulator, and syncs to clients when visible state changed. On the client the same tick
 * draws beams from the synced fields, and the overlay prefers the server-data keys over local
 * fields.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.EnergyBarPart;
import it.callefen.exolith.client.overlay.parts.TextPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.crystals.ResonanceManager;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.ParticleUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CrystalPedestalTile extends BlockEntity implements IAnimatedTile, OverlayTarget {
    private final AnimationController controller = new AnimationController(this);

    /**
     * Counts every tick on both sides and is not saved, so it restarts at zero on load; the
     * production interval and the ten-tick energy-sync throttle both use its remainder.
     */
    public int ticks = 0;

    /**
     * Written under HeldItem only when not empty; on load a missing key gives back the empty
     * stack.
     */
    private ItemStack heldItem = ItemStack.f_41583_;

    // State Fields
    private double energy = 0;
    /**
     * Positions of linked pedestals, capped at the crystal type's max resonance by addConnection
     * and pruned in tick once a target holds no crystal. addConnection stores only one side, so
     * links are mutual only if the caller adds both.
     */
    private final List<BlockPos> connections = new ArrayList<>();
    /**
     * Target for transfers; tick resets it to null when no AccumulatorTile is found there, and
     * null means no transfer and no beam.
     */
    private BlockPos linkedAccumulator = null;

    /**
     * Derived state recomputed on every server tick and synced so the client can colour and pulse
     * beams; the multipliers stay 1.0 when no valid partner exists.
     */
    private boolean producing = false;
    private boolean transferring = false;
    private boolean resonanceBlocked = false;
    private double currentPowerMult = 1.0;
    private double currentSpeedMult = 1.0;

    public CrystalPedestalTile(BlockPos pos, BlockState state) {
        super(TileRegistry.CRYSTAL_PEDESTAL.get(), pos, state);
    }

    // --- Connection Management ---

    public boolean addConnection(BlockPos target) {
        // The type comes from the block state, so a pedestal without a crystal (NONE) accepts no
        // links at all.
        CrystalType type = m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
        if (type == CrystalType.NONE) return false;

        // Rejects a duplicate target and any target past the cap; e.g. with a max resonance of 3,
        // a fourth distinct position returns false and changes nothing.
        if (connections.size() < type.getMaxResonance() && !connections.contains(target)) {
            connections.add(target);
            m_6596_();
            sync();
            return true;
        }
        return false;
    }

    /**
     * Resets stored energy as well, so whatever was held is lost; the multipliers are restored
     * here because clearAllConnections leaves them untouched.
     */
    public void onCrystalRemoved() {
        clearAllConnections();
        energy = 0;
        producing = false;
        transferring = false;
        resonanceBlocked = false;
        currentPowerMult = 1.0;
        currentSpeedMult = 1.0;
        m_6596_();
        sync();
    }

    public void clearAllConnections() {
        // Partners are edited only on the server. Looping over a copy keeps iteration valid even
        // when a partner resolves to this tile, since removing from the list being looped over
        // would throw.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            for (BlockPos p : new ArrayList<>(connections)) {
                // Only this position is removed from each partner, which keeps its other links and
                // recomputes its multipliers on its own next tick.
                if (f_58857_.m_7702_(p) instanceof CrystalPedestalTile other) {
                    other.connections.remove(f_58858_);
                    other.m_6596_();
                    other.sync();
                }
            }
        }
        // The local list and link are cleared on either side; on the client the next server sync
        // overwrites them anyway.
        connections.clear();
        linkedAccumulator = null;
        producing = false;
        transferring = false;
        resonanceBlocked = false;
        m_6596_();
        sync();
    }

    // --- Main Ticker ---

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T tile) {
        // The generic signature lets one ticker be registered for any block entity type; other
        // types return at once.
        if (!(tile instanceof CrystalPedestalTile self)) return;

        self.controller.tick();
        self.ticks++;

        // Idle particles run on the client every other game tick, before the crystal check, so
        // they also show on an empty pedestal.
        if (level.f_46443_ && level.m_46467_() % 2 == 0) {
            ParticleUtils.animateDiffusiveLensIdle(pos.m_252807_().m_82520_(0, 0.15, 0));
        }

        CrystalType type = state.m_61143_(CrystalPedestalBlock.COLOR);
        if (type == CrystalType.NONE) {
            // Resetting only when something is still active stops an empty pedestal from marking
            // itself changed and syncing on every tick.
            if (self.producing || self.transferring || !self.connections.isEmpty()) {
                self.onCrystalRemoved();
            }
            return;
        }

        if (!level.f_46443_) {
            // Snapshots taken before this tick's updates; the sync check at the end compares
            // against them.
            boolean pastProducing = self.producing;
            boolean pastTransferring = self.transferring;
            boolean pastBlocked = self.resonanceBlocked;
            int pastConnSize = self.connections.size();
            double pastEnergy = self.energy;
            double pastPowerMult = self.currentPowerMult;
            double pastSpeedMult = self.currentSpeedMult;

            // 1. Connection Validation
            self.connections.removeIf(neighbor -> {
                if (level.m_7702_(neighbor) instanceof CrystalPedestalTile otherTile) {
                    return otherTile.m_58900_().m_61143_(CrystalPedestalBlock.COLOR) == CrystalType.NONE;
                }
                return true;
            });

            if (self.linkedAccumulator != null) {
                if (!(level.m_7702_(self.linkedAccumulator) instanceof AccumulatorTile)) {
                    self.linkedAccumulator = null;
                }
            }

            // 2. Resonance Calculation
            double pMult = 1.0;
            double sMult = 1.0;
            boolean isBlocked = false;

            // Modifiers compound: partners giving 1.2 and 1.5 power yield 1.8. A conflict stops
            // the loop and keeps the values gathered so far, but production is then switched off.
            for (BlockPos p : self.connections) {
                if (!(level.m_7702_(p) instanceof CrystalPedestalTile other)) continue;
                CrystalType otherType = other.m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
                if (otherType == CrystalType.NONE) continue;

                // Only modA of the pair result is read here; a partner applies its own result when
                // its own tick runs.
                ResonanceManager.PairResult pair = ResonanceManager.calculatePair(type, otherType);
                if (pair.modA().conflict()) {
                    isBlocked = true;
                    break;
                }
                pMult *= pair.modA().powerMult();
                sMult *= pair.modA().speedMult();
            }
            self.resonanceBlocked = isBlocked;
            self.currentPowerMult = pMult;
            self.currentSpeedMult = sMult;

            // 3. Energy Production
            double power = type.getBasePower() * pMult;
            // Speed has a floor of 0.1, which caps the interval below at 20 / 0.1 = 200 ticks.
            double speed = Math.max(0.1, type.getBaseSpeed() * sMult);

            boolean isFull = self.energy >= type.getMaxStorage();
            // Production pauses when blocked or once stored energy has reached max storage.
            self.producing = !isBlocked && !isFull;

            if (self.producing) {
                // Energy arrives once every 20 / speed ticks, at least once per tick; e.g. speed
                // 1.5 gives (int) 13.33 = 13, so power is added on ticks divisible by 13 and
                // clamped to max storage.
                int interval = Math.max(1, (int) (20.0 / speed));
                if (self.ticks % interval == 0) {
                    self.energy = Math.min(type.getMaxStorage(), self.energy + power);
                    self.m_6596_();
                }
            }

            // 4. Accumulator Transfer
            self.transferring = false;
            if (self.linkedAccumulator != null && self.energy > 0) {
                if (level.m_7702_(self.linkedAccumulator) instanceof AccumulatorTile accumulator) {
                    // At most 100 is offered, truncated to an int; e.g. 57.8 stored offers 57.
                    // Only the amount reported as accepted is subtracted, so a fraction can stay
                    // behind.
                    int amount = (int) Math.min(self.energy, 100.0);
                    int accepted = accumulator.getEnergyStorage().receiveEnergy(amount, false);
                    if (accepted > 0) {
                        self.energy -= accepted;
                        self.transferring = true;
                        self.m_6596_();
                    }
                }
            }

            // Sync Logic
            boolean stateChanged = pastBlocked != self.resonanceBlocked ||
                    pastProducing != self.producing ||
                    pastTransferring != self.transferring ||
                    pastConnSize != self.connections.size() ||
                    pastPowerMult != self.currentPowerMult ||
                    pastSpeedMult != self.currentSpeedMult;

            // Energy alone syncs only on ticks divisible by 10, and only if it moved more than
            // 0.01 within this one tick, so the client's figure can lag between those ticks.
            if (stateChanged || (self.ticks % 10 == 0 && Math.abs(self.energy - pastEnergy) > 0.01)) {
                self.sync();
            }

        } else {
            // 5. Client-Side Particles (each pair is drawn from one side only)
            Vec3 center = pos.m_252807_().m_82520_(0, 0.45, 0);

            // Draw Resonance Beams
            for (BlockPos p : self.connections) {
                // Comparing hash codes picks one endpoint to draw each beam. When both pedestals
                // list each other only the lower hash draws, and a one-sided link held by the
                // higher hash is not drawn.
                if (pos.hashCode() < p.hashCode()) {
                    if (level.m_7702_(p) instanceof CrystalPedestalTile other) {
                        if (other.m_58900_().m_61143_(CrystalPedestalBlock.COLOR) != CrystalType.NONE) {
                            Vec3 targetCenter = p.m_252807_().m_82520_(0, 0.45, 0);
                            // Fixed red replaces the crystal colour while this pedestal reports a
                            // conflict.
                            Color beamColor = self.resonanceBlocked ? new Color(200, 50, 50) : type.getColor();

                            // 1. Static line
                            ParticleUtils.drawEnergyFlow(center, targetCenter, beamColor, 2, false);

                            // 2. Moving Pulse every 6 ticks
                            if (self.producing && !self.resonanceBlocked && level.m_46467_() % 6 == 0) {
                                ParticleUtils.drawEnergyFlow(center, targetCenter, beamColor, 1, true);
                            }
                        }
                    }
                }
            }

            // Draw Accumulator Beam
            if (self.linkedAccumulator != null) {
                if (level.m_7702_(self.linkedAccumulator) instanceof AccumulatorTile) {
                    // This beam ends at the accumulator's block centre with no lift, unlike the
                    // pedestal endpoints raised by 0.45.
                    Vec3 accCenter = self.linkedAccumulator.m_252807_();

                    // Static energy link
                    ParticleUtils.drawEnergyFlow(center, accCenter, type.getColor(), 2, false);

                    // Pulse: Only when transferring power
                    if (self.transferring) {
                        ParticleUtils.drawEnergyFlow(center, accCenter, type.getColor(), 3, true);
                    }
                }
            }
        }
    }

    // --- Utilities ---

    public void sync() {
        // Only the server sends; a block update with flag 2 makes the game send this tile's update
        // packet from m_58483_ to clients.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public boolean canShow(Player player) {
        // The overlay is offered only while a crystal is present.
        return m_58900_().m_61143_(CrystalPedestalBlock.COLOR) != CrystalType.NONE;
    }

    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        parts.add(new TitlePart(
                Component.m_237115_(m_58900_().m_60734_().m_7705_())
                        .m_130948_(Style.f_131099_.m_131136_(true)),
                m_58900_().m_60734_().m_7705_(),
                -1
        ));

        CrystalType type = m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
        // Server data keys win over local fields, so a client sees the server's current numbers;
        // the keys match those written by getServerData.
        double stored = data.m_128441_("Energy") ? data.m_128459_("Energy") : energy;
        double max = data.m_128441_("MaxEnergy") ? data.m_128459_("MaxEnergy") : type.getMaxStorage();

        // A max of zero yields an empty bar instead of a division by zero.
        float ratio = max > 0 ? (float) (stored / max) : 0f;

        parts.add(new EnergyBarPart(
                Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString() + ": " + (int) stored + " / " + (int) max)
                        .m_130948_(Style.f_131099_.m_178520_(0xFF9897D3)),
                ratio,
                0xFF46A3FF,
                0xFF1B55B5
        ));

        boolean blocked = data.m_128441_("Blocked") ? data.m_128471_("Blocked") : resonanceBlocked;
        int connCount = data.m_128441_("ConnectionsCount") ? data.m_128451_("ConnectionsCount") : connections.size();

        if (blocked) {
            parts.add(new TextPart(Component.m_237113_("⚠ Resonance Conflict!")
                    .m_130948_(Style.f_131099_.m_178520_(0xFFFF5555)), 0xFFFF5555, false).padding(0, 1));
        } else if (connCount > 0) {
            double pMult = data.m_128441_("PowerMult") ? data.m_128459_("PowerMult") : currentPowerMult;
            double sMult = data.m_128441_("SpeedMult") ? data.m_128459_("SpeedMult") : currentSpeedMult;

            // Multipliers become signed percentages; e.g. 1.25 gives +25 and 0.9 gives -10, and
            // Locale.ROOT keeps the text the same in every locale.
            int pBonus = (int) Math.round((pMult - 1.0) * 100);
            int sBonus = (int) Math.round((sMult - 1.0) * 100);

            String text = String.format(Locale.ROOT, "★ Resonance: %s%d%% Power | %s%d%% Speed",
                    pBonus >= 0 ? "+" : "", pBonus,
                    sBonus >= 0 ? "+" : "", sBonus);

            parts.add(new TextPart(Component.m_237113_(text)
                    .m_130948_(Style.f_131099_.m_178520_(0xFF9897D3)), 0xFF9897D3, false).padding(0, 1));
        } else {
            parts.add(new TextPart(Component.m_237113_("No crystal connections")
                    .m_130948_(Style.f_131099_.m_178520_(0xFF9897D3)), 0xFF9897D3, false).padding(0, 1));
        }
    }

    /**
     * Mirrors the fields makeParts reads; ConnectionsCount carries only the number of links, not
     * their positions.
     */
    public CompoundTag getServerData() {
        CompoundTag tag = new CompoundTag();
        CrystalType type = m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
        tag.m_128347_("Energy", energy);
        tag.m_128347_("MaxEnergy", type.getMaxStorage());
        tag.m_128379_("Blocked", resonanceBlocked);
        tag.m_128347_("PowerMult", currentPowerMult);
        tag.m_128347_("SpeedMult", currentSpeedMult);
        tag.m_128405_("ConnectionsCount", connections.size());
        return tag;
    }

    // --- NBT / Sync ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The same tag feeds disk saves and, through m_5995_, client updates; each connection is
        // stored as an x/y/z compound in list order.
        super.m_183515_(tag);
        if (!heldItem.m_41619_()) tag.m_128365_("HeldItem", heldItem.m_41739_(new CompoundTag()));
        tag.m_128347_("Energy", energy);
        tag.m_128379_("Producing", producing);
        tag.m_128379_("TransferringAcc", transferring);
        tag.m_128379_("Blocked", resonanceBlocked);
        tag.m_128347_("PowerMult", currentPowerMult);
        tag.m_128347_("SpeedMult", currentSpeedMult);
        ListTag list = new ListTag();
        for (BlockPos p : connections) {
            CompoundTag posTag = new CompoundTag();
            posTag.m_128405_("x", p.m_123341_()); posTag.m_128405_("y", p.m_123342_()); posTag.m_128405_("z", p.m_123343_());
            list.add(posTag);
        }
        tag.m_128365_("Connections", list);
        if (linkedAccumulator != null) {
            CompoundTag posTag = new CompoundTag();
            posTag.m_128405_("x", linkedAccumulator.m_123341_()); posTag.m_128405_("y", linkedAccumulator.m_123342_()); posTag.m_128405_("z", linkedAccumulator.m_123343_());
            tag.m_128365_("LinkedAccumulator", posTag);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys fall back: held item to empty, multipliers to 1.0, and the other number and
        // flag reads to CompoundTag's zero and false.
        heldItem = tag.m_128441_("HeldItem") ? ItemStack.m_41712_(tag.m_128469_("HeldItem")) : ItemStack.f_41583_;
        energy = tag.m_128459_("Energy");
        producing = tag.m_128471_("Producing");
        transferring = tag.m_128471_("TransferringAcc");
        resonanceBlocked = tag.m_128471_("Blocked");
        currentPowerMult = tag.m_128441_("PowerMult") ? tag.m_128459_("PowerMult") : 1.0;
        currentSpeedMult = tag.m_128441_("SpeedMult") ? tag.m_128459_("SpeedMult") : 1.0;
        // Clearing first makes a repeated load or client update replace the list instead of
        // appending to it.
        connections.clear();
        if (tag.m_128441_("Connections")) {
            // Reads entries as compound tags (type 10), the form m_183515_ writes them in.
            ListTag list = tag.m_128437_("Connections", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag posTag = list.m_128728_(i);
                connections.add(new BlockPos(posTag.m_128451_("x"), posTag.m_128451_("y"), posTag.m_128451_("z")));
            }
        }
        // Missing key means no accumulator link.
        linkedAccumulator = tag.m_128441_("LinkedAccumulator") ? new BlockPos(
                tag.m_128469_("LinkedAccumulator").m_128451_("x"),
                tag.m_128469_("LinkedAccumulator").m_128451_("y"),
                tag.m_128469_("LinkedAccumulator").m_128451_("z")
        ) : null;
    }

    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    /**
     * The update tag holds the full save data plus the getServerData keys, so one tag gives a
     * client both its links and the overlay values.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); m_183515_(tag); tag.m_128391_(getServerData()); return tag; }
    /**
     * Packets and update tags go through the same loader as saved data, so both sides keep one
     * field format.
     */
    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { super.onDataPacket(net, pkt); if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); }
    @Override public void handleUpdateTag(CompoundTag tag) { super.handleUpdateTag(tag); m_142466_(tag); }

    // --- Getters / Setters ---
    public AnimationController getController() { return controller; }
    public BlockEntity getAnimatedTile() { return this; }
    public int getTicks() { return ticks; }
    public ItemStack getHeldItem() { return heldItem; }
    public double getEnergy() { return energy; }
    public List<BlockPos> getConnections() { return connections; }
    public BlockPos getLinkedAccumulator() { return linkedAccumulator; }
    public boolean isProducing() { return producing; }
    public boolean isTransferring() { return transferring; }
    public boolean isResonanceBlocked() { return resonanceBlocked; }
    public double getCurrentPowerMult() { return currentPowerMult; }
    public double getCurrentSpeedMult() { return currentSpeedMult; }

    public void setTicks(int ticks) { this.ticks = ticks; }
    public void setHeldItem(ItemStack heldItem) { this.heldItem = heldItem; }
    public void setEnergy(double energy) { this.energy = energy; }
    public void setLinkedAccumulator(BlockPos linkedAccumulator) { this.linkedAccumulator = linkedAccumulator; }
    public void setProducing(boolean producing) { this.producing = producing; }
    public void setTransferring(boolean transferring) { this.transferring = transferring; }
    public void setResonanceBlocked(boolean resonanceBlocked) { this.resonanceBlocked = resonanceBlocked; }
    public void setCurrentPowerMult(double currentPowerMult) { this.currentPowerMult = currentPowerMult; }
    public void setCurrentSpeedMult(double currentSpeedMult) { this.currentSpeedMult = currentSpeedMult; }
}
