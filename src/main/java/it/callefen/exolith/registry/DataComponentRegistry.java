/*
 * Registers, under the exolith namespace, a "modules" data component type whose value is a
 * ModulesComponent.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.registry.data.ModulesComponent;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DataComponentRegistry {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "exolith");

    /**
     * persistent saves the value with its holder through CODEC, while networkSynchronized sends it
     * to clients through STREAM_CODEC, so ModulesComponent must supply both codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ModulesComponent>> MODULES =
            DATA_COMPONENTS.registerComponentType("modules",
                    builder -> builder
                            .persistent(ModulesComponent.CODEC)
                            .networkSynchronized(ModulesComponent.STREAM_CODEC));
}
