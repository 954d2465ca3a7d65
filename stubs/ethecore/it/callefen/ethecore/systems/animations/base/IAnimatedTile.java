// Working replacement for EtheCore's IAnimatedTile (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.base;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface IAnimatedTile extends IAnimated {
    BlockEntity getAnimatedTile();
}
