// Stand-in for Minecraft's DamageSource (not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity causing;

    public DamageSource(DamageType type, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    public DamageType type() { return type; }

    public boolean m_269533_(TagKey<DamageType> tag) { return tag.containsId(new ResourceLocation(type.id())); }

    public Entity m_7639_() { return causing; }
}
