// Stand-in for Minecraft's DamageTypeTags (not available here): the damage type tags this mod names, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268524_ = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_projectile", "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> f_268415_ = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_explosion", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
}
