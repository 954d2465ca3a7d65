// Stand-in for Minecraft's HolderLookup (not available here): registry access handed to data providers (a marker here).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
