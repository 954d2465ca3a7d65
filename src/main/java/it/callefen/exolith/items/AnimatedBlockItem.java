/*
 * Builds one AnimationController around this object at construction and returns that same
 * controller from getController, so the animation system can drive the object as an IAnimated.
 */
package it.callefen.exolith.items;

import it.callefen.ethecore.systems.animations.base.IAnimated;
import it.callefen.ethecore.systems.animations.controller.AnimationController;

public class AnimatedBlockItem implements IAnimated {
    AnimationController controller;

    public AnimatedBlockItem() {
        this.controller = new AnimationController(this);
    }

    @Override
    public AnimationController getController() {
        return controller;
    }
}
