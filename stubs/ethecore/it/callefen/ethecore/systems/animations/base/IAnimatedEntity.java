// Working replacement for EtheCore's IAnimatedEntity (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.base;

import net.minecraft.world.entity.Entity;

public interface IAnimatedEntity extends IAnimated {
    Entity getAnimatedEntity();
}
