// Stand-in for Minecraft's PacketListener (not available here): the receiver side of packets.
package net.minecraft.network;

public interface PacketListener {
}
