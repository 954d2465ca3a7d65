// Stand-in for Minecraft's Mirror (not available here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    // The turn that mirrors a facing: a half turn for facings across the mirror's axis.
    public Rotation m_54846_(Direction d) {
        Direction.Axis across = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return d.m_122434_() == across ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
