/*
 * Declares the mod's two entity types in a deferred register under the "exolith" namespace.
 * Orbital is built with 0.5f, 0.5f and falling_meteor with 1.0f, 1.0f, and both use
 * MobCategory.MISC. The builders only run when the register fires, so ENTITY_TYPES has to be
 * attached to the mod event bus before either RegistryObject can be resolved.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.entity.FallingMeteorEntity;
import it.callefen.exolith.entity.OrbitalEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityRegistry {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "exolith");

    public static final RegistryObject<EntityType<OrbitalEntity>> ORBITAL =
            ENTITY_TYPES.register("orbital", () ->
                    EntityType.Builder.<OrbitalEntity>m_20704_(OrbitalEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("orbital"));

    public static final RegistryObject<EntityType<FallingMeteorEntity>> FALLING_METEOR =
            ENTITY_TYPES.register("falling_meteor", () ->
                    EntityType.Builder.<FallingMeteorEntity>m_20704_(FallingMeteorEntity::new, MobCategory.MISC).m_20699_(1.0f, 1.0f).m_20712_("falling_meteor"));
}
