// Stand-in for Minecraft's LocalPlayer (not available here): the client's own player with its movement input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override public boolean m_7578_() { return true; }
}
