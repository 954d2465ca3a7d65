// Stand-in for Minecraft's MobEffect (not available here): an effect kind, known by its registry id.
package net.minecraft.world.effect;

public class MobEffect {}
