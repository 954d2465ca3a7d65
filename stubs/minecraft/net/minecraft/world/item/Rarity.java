// Stand-in for Minecraft's Rarity (not available here): only what this mod calls.
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
