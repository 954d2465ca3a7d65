// Stand-in for Minecraft's Packet (not available here): a message for a kind of listener (a marker here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
