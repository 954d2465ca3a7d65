// Stand-in for Minecraft's RegistryAccess (not available here): the registries a level or recipe can look into.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {};
}
