/*
 * Mod entry point, whose constructor connects the mod's content to the loader. It takes the mod
 * event bus and registers this instance on the global Forge bus. It then adds the creative-tab
 * listener and attaches each content registry to the mod bus. Last, it registers the animation and
 * geometry resource folders under the exolith namespace with the shared core registries.
 */
package it.callefen.exolith;

import com.mojang.logging.LogUtils;

import it.callefen.ethecore.registry.AnimationRegistry;
import it.callefen.ethecore.registry.GeometryRegistry;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.CreativeTabRegistry;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.FeatureRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.MenuRegistry;
import it.callefen.exolith.registry.RecipeRegistry;
import it.callefen.exolith.registry.TileRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("exolith")
public class Exolith
{
    public static final String MODID = "exolith";
    public static final Logger LOGGER = LogUtils.getLogger();


    public Exolith()
    {
        // Every registry below attaches to this per-mod bus, not to the global game bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Register ourselves for server and other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);

        // Register listeners
        modEventBus.addListener(this::addCreative);

        // Registries
        ItemRegistry.register(modEventBus);
        BlockRegistry.register(modEventBus);
        // Some registries are attached through a helper method (register, init) and others through
        // their exposed deferred-register fields. Both forms hook into the same mod bus.
        TileRegistry.TILES.register(modEventBus);
        CreativeTabRegistry.init(modEventBus);
        MenuRegistry.MENUS.register(modEventBus);
        EntityRegistry.ENTITY_TYPES.register(modEventBus);
        FeatureRegistry.FEATURES.register(modEventBus);
        RecipeRegistry.RECIPE_TYPES.register(modEventBus);
        RecipeRegistry.RECIPE_SERIALIZERS.register(modEventBus);

        // Register animations
        AnimationRegistry.registerAnimationsFolder(new ResourceLocation("exolith", "animations"));

        // Register geometry
        GeometryRegistry.registerGeometryFolder(new ResourceLocation("exolith", "geometry"));
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {

    }

    private void addCreative(BuildCreativeModeTabContentsEvent event)
    {

    }

}
