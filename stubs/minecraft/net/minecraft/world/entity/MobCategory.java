// Stand-in for Minecraft's MobCategory (not available here): only what this mod calls.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
