/*
 * Holds a deferred register for world-generation features under "exolith", with a single meteorite
 * feature that takes no configuration.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.world.MeteoriteFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class FeatureRegistry {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.f_256833_, "exolith");

    /**
     * This handle resolves only after FEATURES has been attached to the mod event bus.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> METEORITE =
            FEATURES.register("meteorite", () -> new MeteoriteFeature(NoneFeatureConfiguration.f_67815_));
}
