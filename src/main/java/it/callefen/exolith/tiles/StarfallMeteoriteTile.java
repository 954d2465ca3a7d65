/*
 * Block entity whose static tick, given a StarfallMeteoriteTile, advances its AnimationController
 * once and bumps a tick counter; IAnimatedTile then reads back that controller and the tile
 * itself.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StarfallMeteoriteTile extends BlockEntity implements IAnimatedTile {

    private final AnimationController controller;
    public int ticks = 0;

    public StarfallMeteoriteTile(BlockPos pos, BlockState state) {
        super(TileRegistry.STARFALL_METEORITE.get(), pos, state);
        this.controller = new AnimationController(this);
    }

    /**
     * Any other BlockEntity passed in is left untouched, so this ticker can be handed entities of
     * any type; ticks starts at 0 on construction and only grows.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState blockState, T blockEntity) {
        if(blockEntity instanceof  StarfallMeteoriteTile meteorite) {
            meteorite.controller.tick();
            meteorite.ticks++;
        }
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
