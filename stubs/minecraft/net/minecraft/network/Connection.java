// Stand-in for Minecraft's Connection (not available here): the network connection a packet arrived on (a marker here).
package net.minecraft.network;

public class Connection {
}
