// Working replacement for EtheCore's IAnimated (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.base;

import it.callefen.ethecore.systems.animations.controller.AnimationController;

public interface IAnimated {
    AnimationController getController();
}
