/*
 * Accumulator block entity. Its energy capability forwards every receive, extract and stored query
 * to ExolithEnergyData, keyed by the block position. Its static ticker only advances the animation
 * controller. Every energy call goes through getEnergyData, so no call ever touches per-tile
 * state, and the capacity figure is a constant shared by all accumulators. The capability optional
 * is created once and is invalidated together with the tile's other capabilities.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.capability.ExolithEnergyData;
import it.callefen.exolith.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * The energy of an accumulator is kept in ExolithEnergyData under its position, so the tile, a
 * bound energy crystal and the block's removal all see the same amount. The tile registers its
 * position there when it loads on the server; on the client it reads as empty.
 */
public class AccumulatorTile extends BlockEntity implements IAnimatedTile {

    /**
     * Animation state, advanced once per tick by tick() and exposed through getController for
     * animation users.
     */
    private final AnimationController controller = new AnimationController(this);

    /**
     * This holds no energy itself. Each method resolves the data again on every call, so it always
     * follows the level the tile is in at that moment.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            ExolithEnergyData data = getEnergyData();
            // The amount and the simulate flag are passed on unchanged. Without data the method
            // accepts 0, so a client-side caller sees a store that takes nothing.
            return data == null ? 0 : data.receiveEnergy(f_58858_, maxReceive, simulate);
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            ExolithEnergyData data = getEnergyData();
            // Without data the method returns 0, so nothing can be drawn from the accumulator on
            // the client.
            return data == null ? 0 : data.extractEnergy(f_58858_, maxExtract, simulate);
        }

        @Override
        public int getEnergyStored() {
            ExolithEnergyData data = getEnergyData();
            return data == null ? 0 : data.getEnergy(f_58858_);
        }

        @Override
        public int getMaxEnergyStored() { return ExolithEnergyData.ACCUMULATOR_MAX_CAPACITY; }

        @Override
        public boolean canExtract() { return true; }

        @Override
        public boolean canReceive() { return true; }
    };
    /**
     * One optional is built for the life of the tile, so every capability request returns the same
     * instance until invalidateCaps.
     */
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);

    public AccumulatorTile(BlockPos pos, BlockState state) {
        super(TileRegistry.ACCUMULATOR.get(), pos, state);
    }

    /**
     * Written with a generic block-entity type so it fits the ticker signature. The instanceof
     * check makes any other block entity a no-op.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (blockEntity instanceof AccumulatorTile tile) {
            tile.controller.tick();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registering again keeps the stored energy, so a reload does not empty the accumulator.
        ExolithEnergyData data = getEnergyData();
        if (data != null) data.registerAccumulator(f_58858_);
    }

    @Nullable
    private ExolithEnergyData getEnergyData() {
        // Data exists only when the level field is a ServerLevel. A client level or a null level
        // gives null, and every caller treats null as holding no energy.
        return f_58857_ instanceof ServerLevel serverLevel ? ExolithEnergyData.get(serverLevel) : null;
    }

    public int getStoredEnergy() { return energyStorage.getEnergyStored(); }

    public int getMaxCapacity() { return energyStorage.getMaxEnergyStored(); }

    public IEnergyStorage getEnergyStorage() { return energyStorage; }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Energy is offered on every side, including a null side. Any other capability falls
        // through to the parent.
        if (cap == ForgeCapabilities.ENERGY) return energyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional tells holders to drop their reference to energyStorage once
        // the tile's capabilities are torn down.
        energyOptional.invalidate();
    }

    @Override
    public AnimationController getController() { return controller; }

    @Override
    public BlockEntity getAnimatedTile() { return this; }
}
