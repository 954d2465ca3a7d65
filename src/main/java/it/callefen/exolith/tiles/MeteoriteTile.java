/*
 * Block entity with no saved data that, each tick, advances its animation controller and a tick
 * counter.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MeteoriteTile extends BlockEntity implements IAnimatedTile {

    private final AnimationController controller;
    /**
     * Counts ticks since creation on both sides; it is not saved, so it starts again at 0 after
     * loading.
     */
    public int ticks = 0;

    public MeteoriteTile(BlockPos pos, BlockState state) {
        super(TileRegistry.METEORITE.get(), pos, state);
        controller = new AnimationController(this);
    }

    /**
     * Other block entity types are ignored, and both sides do the same work.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof MeteoriteTile tile)) return;

        tile.controller.tick();
        tile.ticks++;
    }

    @Override
    public AnimationController getController() {
        return controller;
    }

    @Override
    public BlockEntity getAnimatedTile() {
        return this;
    }
}
