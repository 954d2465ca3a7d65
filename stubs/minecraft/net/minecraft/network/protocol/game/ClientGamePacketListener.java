// Stand-in for Minecraft's ClientGamePacketListener (not available here): the client's handler of game packets (a marker here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
