/*
 * Grows a crystal seed: while the block state's GROWING flag is set, each tick advances a counter,
 * and the server sends a growth particle message with that count and the crystal colour. At 380
 * ticks the block becomes the crystal block with the same colour, and its new tile is handed a
 * count of 380.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.blocks.CrystalSeedBlock;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.utils.CrystalUtils;
import it.callefen.exolith.utils.ExolithParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CrystalSeedTile extends BlockEntity implements IAnimatedTile {
    private final AnimationController controller;
    public int ticks = 0;

    public CrystalSeedTile(BlockPos pos, BlockState state) {
        super(TileRegistry.CRYSTAL_SEED.get(), pos, state);
        this.controller = new AnimationController(this);
    }

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState blockState, T blockEntity) {
        if (blockEntity instanceof CrystalSeedTile tile) {
            tile.controller.tick();

            // The counter advances only while growing, so a paused seed keeps its count; the count
            // is never saved here, so a reload starts it over.
            if (tile.m_58900_().m_61143_(CrystalSeedBlock.GROWING)) {
                tile.ticks ++;

                if(!level.f_46443_) {
                    ExolithParticles.send(
                            level,
                            pos.m_252807_(),
                            "animateCrystalGrowth",
                            pos.m_252807_().m_82520_(0, -0.5, 0),
                            tile.ticks,
                            CrystalUtils.getColorByCrystalColor(tile.m_58900_().m_61143_(CrystalSeedBlock.COLOR))
                    );
                }

                // No side check guards this, so the replacement runs on client and server alike;
                // flag 3 notifies neighbours and clients.
                if (tile.ticks >= 380) {
                    // Keep crystal color
                    BlockState newState = BlockRegistry.CRYSTAL.get().m_49966_().m_61124_(CrystalEmptyBlock.COLOR, blockState.m_61143_(CrystalSeedBlock.COLOR));
                    level.m_7731_(pos, newState, 3);

                    // The tile is looked up after setBlock; if it is not a CrystalEmptyTile the
                    // count is not handed over.
                    if(level.m_7702_(pos) instanceof CrystalEmptyTile crystalEmptyTile) {
                        crystalEmptyTile.ticks = 380;
                        crystalEmptyTile.m_6596_();
                    }
                }
            }
        }
    }

    public AnimationController getController() {
        return this.controller;
    }

    public BlockEntity getAnimatedTile() {
        return this;
    }
}
