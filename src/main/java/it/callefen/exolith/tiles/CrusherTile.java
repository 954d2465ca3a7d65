/*
 * Runs a machine that pulls item entities from just above the block into an input slot, spends
 * energy to advance a progress counter while a crusher recipe matches, and moves the recipe result
 * into an output slot once progress reaches MAX_PROGRESS. When the input has no matching recipe,
 * the whole stack is thrown out in front of the block after 60 ticks. Inventory, energy, progress
 * and progressPop go through one save method, which is reused for update tags; getServerData adds
 * item and recipe details that makeParts reads to draw the overlay. On the client branch, tick
 * only starts or stops a looping sound through ClientSoundHandler, which tracks one sound per
 * tile.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.blocks.CrusherBlock;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.EnergyBarPart;
import it.callefen.exolith.client.overlay.parts.ItemCraftPart;
import it.callefen.exolith.client.overlay.parts.ProgressBarPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.data.CrusherRecipe;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.registry.TileRegistry;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CrusherTile extends BlockEntity implements IAnimatedTile, OverlayTarget {
    /**
     * Slot 0 is the crushing input and slot 1 the output. This handler has no slot rules of its
     * own; those live in itemHandler, and tick writes here directly. Each content change calls
     * m_6596_ and, when a level exists and f_46443_ is false, m_7260_ with flag 2, so direct
     * writes are reported the same way as tick's own updates.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            CrusherTile.this.m_6596_();
            if (CrusherTile.this.f_58857_ != null && !CrusherTile.this.f_58857_.f_46443_) {
                CrusherTile.this.f_58857_.m_7260_(CrusherTile.this.f_58858_, CrusherTile.this.m_58900_(),
                        CrusherTile.this.m_58900_(), 2);
            }
        }
    };

    /**
     * Capacity 2000, at most 200 received and 100 extracted per call. m_6596_ runs only when
     * energy was really accepted, but the m_7260_ block notification runs on every call on the
     * non-f_46443_ side, including simulated or zero-energy transfers.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(2000, 200, 100) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                CrusherTile.this.m_6596_();
            }
            if (CrusherTile.this.f_58857_ != null && !CrusherTile.this.f_58857_.f_46443_) {
                CrusherTile.this.f_58857_.m_7260_(CrusherTile.this.f_58858_, CrusherTile.this.m_58900_(),
                        CrusherTile.this.m_58900_(), 2);
            }
            return received;
        }
    };

    /**
     * The view exposed to other blocks: inserting works only into slot 0 and extracting only from
     * slot 1. Any other slot returns the offered stack unchanged or an empty stack, so pipes
     * cannot fill the output or drain the input.
     */
    private final IItemHandler itemHandler = new IItemHandler() {
        @Override
        public int getSlots() {
            return CrusherTile.this.inventory.getSlots();
        }

        @Override
        @NotNull
        public ItemStack getStackInSlot(int slot) {
            return CrusherTile.this.inventory.getStackInSlot(slot);
        }

        @Override
        @NotNull
        public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            if (slot == 0) {
                return CrusherTile.this.inventory.insertItem(0, stack, simulate);
            }
            return stack;
        }

        @Override
        @NotNull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot == 1) {
                return CrusherTile.this.inventory.extractItem(1, amount, simulate);
            }
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return CrusherTile.this.inventory.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return slot == 0;
        }
    };

    /**
     * Both optionals wrap the same handler objects the tile uses, so capability users see live
     * contents; invalidateCaps invalidates them.
     */
    private final LazyOptional<IItemHandler> itemOptional = LazyOptional.of(() -> itemHandler);
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);

    /**
     * progress counts working ticks toward MAX_PROGRESS; progressPop counts ticks an input with no
     * recipe has waited before being ejected at 60.
     */
    private int progress = 0;
    private int progressPop = 0;
    public static final int MAX_PROGRESS = 100;
    /**
     * At 2 energy per tick and 100 ticks, one item costs 200 energy, so a full 2000 buffer crushes
     * 10 items.
     */
    public static final int ENERGY_PER_TICK = 2;

    private final AnimationController controller;
    public int ticks = 0;

    public CrusherTile(BlockPos pos, BlockState state) {
        super(TileRegistry.CRUSHER.get(), pos, state);
        this.controller = new AnimationController(this);
    }

    /**
     * Server flow per call: collect nearby item entities, then either advance a matching recipe or
     * count toward ejecting an unmatched input, and finally reset progress if nothing was worked
     * on this call.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        controller.tick();
        ticks++;

        // The client branch returns early. Its progress value comes from synced data, so the sound
        // follows the server state.
        if (level.f_46443_) {
            // Gestione suono client-side
            if (progress > 0) {
                ClientSoundHandler.tickSound(this);
            } else {
                ClientSoundHandler.stopSound(this);
            }
            return;
        }

        // Ritira item entity sopra il blocco
        AABB box = new AABB(
                pos.m_123341_() + 0.1, pos.m_123342_() + 0.8, pos.m_123343_() + 0.1,
                pos.m_123341_() + 0.9, pos.m_123342_() + 1.6, pos.m_123343_() + 0.9);

        // The box spans 0.1 to 0.9 horizontally and 0.8 to 1.6 vertically relative to pos,
        // covering the block's top face and a little above it.
        List<ItemEntity> items = level.m_45976_(ItemEntity.class, box);
        for (ItemEntity e : items) {
            if (!e.m_6084_()) continue;
            ItemStack in = inventory.getStackInSlot(0);
            // An entity is taken only if slot 0 is empty, or if it holds a stack that m_150942_
            // matches to the entity's stack and that is below its m_41741_ limit.
            if (in.m_41619_() || (ItemStack.m_150942_(in, e.m_32055_()) && in.m_41613_() < in.m_41741_())) {
                Vec3 target = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.85, pos.m_123343_() + 0.5);
                Vec3 dir = target.m_82546_(e.m_20182_());
                // Entities within the 0.05 threshold of the point (x+0.5, y+0.85, z+0.5) are
                // inserted, and any remainder is left on the entity. Farther ones get a velocity
                // of 0.08 toward that point, so they drift in over several ticks.
                if (dir.m_82556_() < 0.05) {
                    ItemStack rem = inventory.insertItem(0, e.m_32055_(), false);
                    if (rem.m_41619_()) e.m_146870_();
                    else e.m_32045_(rem);
                } else {
                    e.m_20256_(dir.m_82541_().m_82490_(0.08));
                }
            }
        }

        // Server-side processing
        boolean working = false;
        ItemStack input = inventory.getStackInSlot(0);

        if (!input.m_41619_()) {
            // A fresh single-slot container is built from the input on every call, so recipe
            // matching sees only slot 0.
            SimpleContainer container = new SimpleContainer(input);
            CrusherRecipe recipe = level.m_7465_()
                    .m_44015_(RecipeRegistry.CRUSHER_TYPE.get(), container, level)
                    .orElse(null);

            if (recipe != null) {
                // The result is copied, so the later inserts cannot change the recipe's own stack.
                ItemStack result = recipe.m_8043_(level.m_9598_()).m_41777_();
                // Work goes ahead only if a simulated insert of the whole result into slot 1
                // leaves nothing over and at least 2 energy is stored. Otherwise working stays
                // false and progress is reset below. Example: the output holds 63 of a 64 limit
                // and the recipe gives 2, so the simulation leaves 1 and nothing advances.
                if (inventory.insertItem(1, result, true).m_41619_()
                        && energyStorage.getEnergyStored() >= ENERGY_PER_TICK) {
                    // Ricetta valida e energia sufficiente -> processando
                    energyStorage.extractEnergy(ENERGY_PER_TICK, false);
                    progress++;
                    working = true;
                    // Started on every working call, while the reset block below stops it.
                    controller.startAnimation(
                            "idle",
                            AnimationStorage.getAnimations("exolith", "crusher").get("idle"),
                            LoopMode.LOOP
                    );
                    // Particelle
                    if (level instanceof ServerLevel serverLevel && ticks % 4 == 0) {
                        serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, input),
                                pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.3,
                                pos.m_123342_() + 0.65,
                                pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.3,
                                4, 0.02, 0.05, 0.02, 0.02);
                        serverLevel.m_8767_(ParticleTypes.f_123762_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                                1, 0.01, 0.02, 0.01, 0.01);
                    }

                    // The simulated insert checked this tick guarantees the result fits. Only one
                    // input item is consumed per completed cycle, and progress restarts from 0 for
                    // the next one.
                    if (progress >= MAX_PROGRESS) {
                        inventory.extractItem(0, 1, false);
                        inventory.insertItem(1, result, false);
                        progress = 0;
                        // Suono completamento in mondo
                        if (level instanceof ServerLevel) {
                            level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0f, 1.0f);
                        }
                        m_6596_();
                        level.m_7260_(pos, state, state, 2);
                    } else {
                        // Sincronizza progresso ogni 5 tick
                        if (ticks % 5 == 0) {
                            m_6596_();
                            level.m_7260_(pos, state, state, 2);
                        }
                    }
                }
            } else {
                // Nessuna ricetta valida -> rilascia l'item dopo un ritardo
                ItemStack stackInSlot = inventory.getStackInSlot(0);
                if (!stackInSlot.m_41619_()) {
                    progressPop++;
                    if (progressPop >= 60) {
                        progressPop = 0;
                        // The whole stack is removed, not one item. It drops 0.65 blocks from the
                        // centre along FACING's x and z steps at height 0.40 and is pushed outward
                        // at 0.2 with 0.1 upward. Example: a facing with x step 1 drops at x+1.15.
                        ItemStack stackToDrop = inventory.extractItem(0, stackInSlot.m_41613_(), false);
                        Direction facing = state.m_61143_(CrusherBlock.FACING);
                        double dropX = pos.m_123341_() + 0.5 + (facing.m_122429_() * 0.65);
                        double dropY = pos.m_123342_() + 0.40;
                        double dropZ = pos.m_123343_() + 0.5 + (facing.m_122431_() * 0.65);
                        ItemEntity itemEntity = new ItemEntity(level, dropX, dropY, dropZ, stackToDrop);
                        itemEntity.m_20334_(facing.m_122429_() * 0.2, 0.1, facing.m_122431_() * 0.2);
                        level.m_7967_(itemEntity);
                        // Aggiorna il blocco nel mondo per sincronizzare la rimozione dell'item
                        level.m_7260_(pos, state, state, 3);
                        m_6596_();
                    }
                }
            }
        }

        // Reset progresso se non sta lavorando (es. input rimosso, output pieno, energia finita)
        if (!working) {
            if (progress > 0) {
                progress = 0;
                m_6596_();
                level.m_7260_(pos, state, state, 2);
            }
            controller.stopAnimation("idle");
        }
    }

    // Accessors
    public int getProgress() {
        return progress;
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    /**
     * The side argument is ignored, so every face gets the same view.
     */
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return itemHandler;
    }

    /**
     * Every side gets the same item and energy capability. Other capabilities fall through to the
     * parent.
     */
    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemOptional.cast();
        }
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemOptional.invalidate();
        energyOptional.invalidate();
    }

    /**
     * Keys written here are also read by load and by makeParts, so renaming one breaks both.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", inventory.serializeNBT());
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
        tag.m_128405_("Progress", progress);
        tag.m_128405_("progressPop", progressPop);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        inventory.deserializeNBT(tag.m_128469_("Inventory"));
        if (tag.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(tag.m_128423_("EnergyStorage"));
        }
        progress = tag.m_128451_("Progress");
        progressPop = tag.m_128451_("progressPop");
    }

    /**
     * The update tag merges the saved fields with getServerData, so clients also receive
     * MaxProgress and the item keys the overlay needs. load ignores those extra keys.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        tag.m_128391_(getServerData());
        return tag;
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        super.onDataPacket(net, pkt);
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        m_142466_(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ != null && f_58857_.f_46443_) {
            ClientSoundHandler.stopSound(this);
        }
    }

    public AnimationController getController() {
        return controller;
    }

    public BlockEntity getAnimatedTile() {
        return this;
    }

    @Override
    public boolean canShow(Player player) {
        return true;
    }

    /**
     * Builds the overlay from the data tag, using MaxProgress when present and MAX_PROGRESS
     * otherwise.
     */
    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        parts.add(new TitlePart(
                Component.m_237115_(m_58900_().m_60734_().m_7705_()).m_130948_(
                        Style.f_131099_.m_131136_(true)),
                m_58900_().m_60734_().m_7705_(), -1));

        if (data.m_128441_("EnergyStorage")) {
            // Stored energy from data is written into this tile's own energyStorage, and the bar
            // then reads it back from there.
            energyStorage.deserializeNBT(data.m_128423_("EnergyStorage"));
        }
        parts.add(new EnergyBarPart(
                Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString()
                        + ": " + energyStorage.getEnergyStored() + "/" + energyStorage.getMaxEnergyStored())
                        .m_130948_(Style.f_131099_.m_178520_(-6776877)),
                (float) energyStorage.getEnergyStored() / energyStorage.getMaxEnergyStored(),
                -3545605, -6776877));

        int curProgress = data.m_128451_("Progress");
        int maxProgress = data.m_128441_("MaxProgress") ? data.m_128451_("MaxProgress") : MAX_PROGRESS;
        // Remaining time treats progress as ticks at 20 per second. Example: progress 40 of 100
        // shows "3.0 sec." with the bar at 0.4.
        float sec = Math.max(0, (maxProgress - curProgress) / 20.0f);
        String timeText = String.format(Locale.ROOT, "%.1f sec.", sec);
        parts.add(new ProgressBarPart(
                Component.m_237113_(timeText).m_130948_(Style.f_131099_.m_178520_(-6776877)),
                (float) curProgress / maxProgress, -12147713, -14985803));

        if (data.m_128441_("InItem")) {
            String inItem = data.m_128461_("InItem");
            int inCount = data.m_128451_("InCount");

            // The real output slot content is preferred. If slot 1 is empty, the recipe's expected
            // result is shown and marked as ghost.
            boolean hasOutputInSlot = data.m_128441_("OutItem");
            String outItem = hasOutputInSlot ? data.m_128461_("OutItem") : data.m_128461_("RecipeOutItem");
            int outCount = hasOutputInSlot ? data.m_128451_("OutCount") : data.m_128451_("RecipeOutCount");

            boolean isGhost = !hasOutputInSlot;

            // Nothing is drawn when neither output key exists, such as an input with no recipe and
            // an empty output.
            if (outItem != null && !outItem.isEmpty()) {
                parts.add(new ItemCraftPart(
                        Component.m_237113_("▶").m_130948_(Style.f_131099_.m_178520_(-6776877)),
                        inItem, inCount, outItem, outCount, isGhost).padding(0, -2));
            }
        }
    }

    /**
     * Overlay data: progress and energy are always included. Input and recipe-result keys are
     * written only when slot 0 has items and a level exists, and output keys only when slot 1 is
     * not empty.
     */
    public CompoundTag getServerData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Progress", progress);
        tag.m_128405_("MaxProgress", MAX_PROGRESS);
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());

        ItemStack input = inventory.getStackInSlot(0);
        ItemStack output = inventory.getStackInSlot(1);

        if (!input.m_41619_() && f_58857_ != null) {
            tag.m_128359_("InItem", BuiltInRegistries.f_257033_.m_7981_(input.m_41720_()).toString());
            tag.m_128405_("InCount", input.m_41613_());

            SimpleContainer recipeInput = new SimpleContainer(input);
            f_58857_.m_7465_().m_44015_(RecipeRegistry.CRUSHER_TYPE.get(), recipeInput, f_58857_).ifPresent(recipe -> {
                ItemStack out = recipe.m_8043_(f_58857_.m_9598_());
                tag.m_128359_("RecipeOutItem", BuiltInRegistries.f_257033_.m_7981_(out.m_41720_()).toString());
                tag.m_128405_("RecipeOutCount", out.m_41613_());
            });
        }
        if (!output.m_41619_()) {
            tag.m_128359_("OutItem", BuiltInRegistries.f_257033_.m_7981_(output.m_41720_()).toString());
            tag.m_128405_("OutCount", output.m_41613_());
        }
        return tag;
    }

    // --- Sound handler client-side ---
    @OnlyIn(Dist.CLIENT)
    private static class ClientSoundHandler {
        private static final Map<CrusherTile, CrusherSoundInstance> ACTIVE_SOUNDS =
                new WeakHashMap<>();

        public static void tickSound(CrusherTile tile) {
            SoundManager soundManager = Minecraft.m_91087_().m_91106_();

            CrusherSoundInstance soundInstance = ACTIVE_SOUNDS.get(tile);

            // A new sound is made when none is tracked or when soundManager.m_120403_ reports
            // false for the old one, so a sound that ended on its own is restarted.
            if (soundInstance == null || !soundManager.m_120403_(soundInstance)) {
                soundInstance = new CrusherSoundInstance(tile);
                ACTIVE_SOUNDS.put(tile, soundInstance);
                soundManager.m_120367_(soundInstance);
            }
        }

        public static void stopSound(CrusherTile tile) {
            // Removing before stopping means a later tickSound always builds a fresh instance.
            CrusherSoundInstance soundInstance = ACTIVE_SOUNDS.remove(tile);
            if (soundInstance != null) {
                soundInstance.stopSound();
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static class CrusherSoundInstance extends AbstractTickableSoundInstance {
        private final CrusherTile tile;

        /**
         * Positioned at the block centre, offset 0.5 on each axis.
         */
        public CrusherSoundInstance(CrusherTile tile) {
            super(SoundEvents.f_11998_, SoundSource.BLOCKS, SoundInstance.m_235150_());
            this.tile = tile;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.4f;
            this.f_119574_ = 0.7f;
            this.f_119575_ = tile.m_58899_().m_123341_() + 0.5;
            this.f_119576_ = tile.m_58899_().m_123342_() + 0.5;
            this.f_119577_ = tile.m_58899_().m_123343_() + 0.5;
        }

        @Override
        public void m_7788_() {
            // Stops itself once the tile reports m_58901_ or progress drops to 0, and removes its
            // own map entry so tickSound will not try to reuse it.
            if (tile.m_58901_() || tile.getProgress() <= 0) {
                m_119609_();
                ClientSoundHandler.ACTIVE_SOUNDS.remove(tile);
            }
        }

        public void stopSound() {
            m_119609_();
        }
    }
}
