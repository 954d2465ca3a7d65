// Stand-in for Minecraft's DamageSources (not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource magic = new DamageSource(new DamageType("magic", "magic", 0.0F), null);
    private final DamageSource generic = new DamageSource(new DamageType("generic", "generic", 0.0F), null);
    private final DamageType playerAttack = new DamageType("player_attack", "player", 0.1F);

    /**
     * Ignores the registry access, which Minecraft uses to look up the damage types.
     */
    public DamageSources(RegistryAccess access) {}

    public DamageSource m_269425_() { return magic; }

    public DamageSource m_269264_() { return generic; }

    public DamageSource m_269075_(Player player) { return new DamageSource(playerAttack, player); }
}
