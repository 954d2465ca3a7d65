// Stand-in for Minecraft's DamageType (not available here): a kind of damage by its id and message id.
package net.minecraft.world.damagesource;

public record DamageType(String id, String msgId, float exhaustion) {}
