// Stand-in for Minecraft's EntityDataAccessor (not available here): only what this mod calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int f_135010_, EntityDataSerializer<T> f_135011_) {

}
