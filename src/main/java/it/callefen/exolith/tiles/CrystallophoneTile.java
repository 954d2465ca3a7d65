/*
 * Gives a block a ten-slot item inventory and a 10000-unit energy buffer, and exposes both through
 * the Forge item and energy capabilities. The static tick advances the animation controller and a
 * counter. m_183515_ writes inventory and energy under fixed keys and m_142466_ reads them back.
 * m_5995_ and the data packet carry the same keys, and both receiving handlers feed them into
 * m_142466_. The overlay shows the block's title and an energy bar, taken from any "EnergyStorage"
 * entry in the data it is given, the same key getServerData writes.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.client.overlay.data.OverlayPart;
import it.callefen.exolith.client.overlay.data.OverlayTarget;
import it.callefen.exolith.client.overlay.parts.EnergyBarPart;
import it.callefen.exolith.client.overlay.parts.TitlePart;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.menu.CrystallophoneMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class CrystallophoneTile extends BlockEntity implements IAnimatedTile, MenuProvider, OverlayTarget {

    private final AnimationController controller;
    /**
     * Incremented once per tick call. It is never written to a tag or reset here, so each new
     * instance starts again at zero.
     */
    public int ticks = 0;

    /**
     * Any slot change calls m_6596_ on the enclosing tile, not on the handler.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(10) {
        @Override
        protected void onContentsChanged(int slot) {
            CrystallophoneTile.this.m_6596_();
        }
    };

    /**
     * Capacity is 10000 and at most 1000 moves per call either way, so the menu can draw the
     * 1000 that each module toggle costs.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(10000, 1000, 1000) {
        // Only receiving is overridden; extraction keeps the base behaviour and triggers no extra
        // calls.
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // The base class caps the amount by both the per-call limit and the free space. With
            // 9500 stored, receiveEnergy(1500, false) adds min(1000, 500) = 500.
            int add = super.receiveEnergy(maxReceive, simulate);
            // Simulated calls and calls that add nothing skip both m_6596_ and the m_7260_
            // notification.
            if (add > 0 && !simulate) {
                m_6596_();
                // Skipped while no level is attached and on the side where f_46443_ is true. The
                // same state is passed as both old and new, with flag 2.
                if (f_58857_ != null && !f_58857_.f_46443_) {
                    f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
                }
            }
            return add;
        }
    };

    /**
     * Built once and handed to every caller of the energy capability until invalidateCaps
     * invalidates it.
     */
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);
    private final LazyOptional<IItemHandler> itemOptional = LazyOptional.of(() -> inventory);

    public CrystallophoneTile(BlockPos pos, BlockState blockState) {
        super(TileRegistry.CRYSTALLOPHONE.get(), pos, blockState);
        this.controller = new AnimationController(this);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Returns at once for any other block entity type, so it can be registered for the generic
     * type T.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof CrystallophoneTile tile)) return;

        tile.controller.tick();
        tile.ticks++;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.exolith.crystallophone");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player player) {
        return new CrystallophoneMenu(containerId, inv, this.m_58899_());
    }

    @Override
    public boolean canShow(Player player) {
        return true;
    }

    @Override
    public void makeParts(List<OverlayPart> parts, Player player, CompoundTag data) {
        // The block's m_7705_ string is used twice: once as a translation key for the styled title
        // and once as the raw second argument.
        parts.add(new TitlePart(
                Component.m_237115_(m_58900_().m_60734_().m_7705_()).m_130948_(Style.f_131099_.m_131136_(Boolean.valueOf(true))),
                m_58900_().m_60734_().m_7705_(),
                -1
        ));

        // This overwrites the live buffer with the supplied value before reading it, so the
        // instance's own energy takes the incoming state, not just the bar.
        if (data.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(data.m_128423_("EnergyStorage"));
        }

        int stored = energyStorage.getEnergyStored();
        int max = energyStorage.getMaxEnergyStored();
        // The max > 0 guard yields 0 instead of dividing by zero. For example, 2500 / 10000 gives
        // 0.25.
        float ratio = max > 0 ? (float) stored / (float) max : 0.0f;

        parts.add(new EnergyBarPart(
                Component.m_237113_(Component.m_237115_("module_type.exolith.energy").getString() + ": " + stored + " / " + max)
                        .m_130948_(Style.f_131099_.m_178520_(-6776877)),
                ratio,
                -3545605,
                -6776877
        ));
    }

    /**
     * Carries only the energy, under the same key m_183515_ uses, so makeParts and m_142466_ both
     * accept it.
     */
    public CompoundTag getServerData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
        return tag;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, so energy and items are offered on every face and when side is
        // null.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyOptional.invalidate();
        itemOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", inventory.serializeNBT());
        tag.m_128365_("EnergyStorage", energyStorage.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key leaves the current contents untouched instead of clearing them.
        if (tag.m_128441_("Inventory")) {
            inventory.deserializeNBT(tag.m_128469_("Inventory"));
        }
        if (tag.m_128441_("EnergyStorage")) {
            energyStorage.deserializeNBT(tag.m_128423_("EnergyStorage"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Starts from the m_183515_ output and adds the getServerData entries. Both write
        // "EnergyStorage" with the same value.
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
        super.onDataPacket(connection, pkt);
        CompoundTag tag = pkt.m_131708_();
        // A packet without a tag leaves the tile as it is; otherwise it goes through the same
        // reader as the stored data.
        if (tag != null) {
            this.m_142466_(tag);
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
}
