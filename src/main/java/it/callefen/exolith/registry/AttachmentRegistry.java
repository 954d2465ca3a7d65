/*
 * Registers, under the exolith namespace, a data attachment that holds an ExolithCapability,
 * starting from the no-argument constructor and stored on disk as a CompoundTag. Saving hands the
 * work to the capability's serializeNBT, and loading builds a new instance and fills it through
 * deserializeNBT.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.capability.ExolithCapability;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentRegistry {

    /**
     * Entries added here exist only after this register has been attached to the mod event bus, so
     * EXOLITH_CAPABILITY should be resolved with get() at use time, not during static
     * initialisation.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "exolith");

    public static final Supplier<AttachmentType<ExolithCapability>> EXOLITH_CAPABILITY =
            ATTACHMENT_TYPES.register("exolith_capability", () ->
                    AttachmentType.builder(ExolithCapability::new)
                            .serialize(new IAttachmentSerializer<CompoundTag, ExolithCapability>() {
                                @Override
                                public CompoundTag write(ExolithCapability attachment, HolderLookup.Provider provider) {
                                    return attachment.serializeNBT(provider);
                                }

                                @Override
                                public ExolithCapability read(IAttachmentHolder holder,
                                                              CompoundTag tag,
                                                              HolderLookup.Provider provider) {
                                    // Each load starts from a fresh default instance and lets
                                    // deserializeNBT fill it from the tag; the holder argument is
                                    // not consulted.
                                    ExolithCapability capability = new ExolithCapability();
                                    capability.deserializeNBT(tag, provider);
                                    return capability;
                                }
                            })
                            .copyOnDeath() // copies data when player respawns
                            .build()
            );
}
