// Stand-in for Minecraft's Input (no keyboard here): the local player's movement input for this tick.
package net.minecraft.client.player;

public class Input {
    public boolean f_108572_, f_108573_;
}
