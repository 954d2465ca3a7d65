/*
 * Drives a crystal block's animation controller and a periodic growth particle effect from a
 * static tick method that ignores block entities of other types. The counter advances only once it
 * is already at 380 or more. From there each call adds one, sends an "animateCrystalGrowth"
 * message on the non-f_46443_ side, and at 400 wraps back to 0.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.CrystalUtils;
import it.callefen.exolith.utils.ExolithParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CrystalEmptyTile extends BlockEntity  implements IAnimatedTile  {
    private final AnimationController controller;
    public int ticks = 0;

    public CrystalEmptyTile(BlockPos pos, BlockState state) {
        super(TileRegistry.CRYSTAL.get(), pos, state);

        this.controller = new AnimationController(this);
    }

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof CrystalEmptyTile tile)) {
            return;
        }

        tile.controller.tick();

        // Example: starting at 380, calls send messages for 381 through 400, that is 20 messages,
        // then the counter becomes 0.
        if (tile.ticks >= 380) {
            tile.ticks++;

            if (!level.f_46443_) {
                // The effect origin is half a block below the block centre, coloured from the
                // block state's COLOR.
                ExolithParticles.send(level, pos.m_252807_(), "animateCrystalGrowth",
                        pos.m_252807_().m_82520_(0, -0.5, 0), tile.ticks,
                        CrystalUtils.getColorByCrystalColor(tile.m_58900_().m_61143_(CrystalEmptyBlock.COLOR)));
            }

            if (tile.ticks >= 400) {
                tile.ticks = 0;
            }
        }
    }

    public AnimationController getController() {
        return controller;
    }

    public BlockEntity getAnimatedTile() {
        return this;
    }
}
