// Stand-in for Minecraft's BuiltInRegistries (not available here): the stores behind the registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = store(Registries.BLOCK, "air", "net.minecraft.world.level.block.Blocks");
    public static final Registry<net.minecraft.world.item.Item> f_257033_ = store(Registries.ITEM, "air", "net.minecraft.world.item.Items");
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = store(Registries.BLOCK_ENTITY_TYPE, null, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = store(Registries.MENU, null, "net.minecraft.world.inventory.MenuType");
    /**
     * Unknown ids give null here; Minecraft's entity type registry falls back to pig instead.
     */
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = store(Registries.ENTITY_TYPE, null, "net.minecraft.world.entity.EntityType");
    public static final Registry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURE = store(Registries.f_256833_, null, "net.minecraft.world.level.levelgen.feature.Feature");
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = store(Registries.RECIPE_TYPE, null, "net.minecraft.world.item.crafting.RecipeType");
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = store(Registries.RECIPE_SERIALIZER, null, "net.minecraft.world.item.crafting.RecipeSerializer");
    /**
     * No holder class is named, so this store holds only what is registered directly, while
     * Minecraft fills it with the vanilla tabs.
     */
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = store(Registries.f_279569_, null, null);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = store(Registries.SOUND_EVENT, null, "net.minecraft.sounds.SoundEvents");
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> f_257034_ = store(Registries.PARTICLE_TYPE, null, "net.minecraft.core.particles.ParticleTypes");
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = store(Registries.MOB_EFFECT, null, "net.minecraft.world.effect.MobEffects");
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = store(Registries.FLUID, "empty", "net.minecraft.world.level.material.Fluids");

    private static <T> Registry<T> store(ResourceKey<Registry<T>> key, String defaultId, String bootstrap) { return new Registry<>(key, defaultId, bootstrap); }

    public static void bootstrap() {}
}
