// Stand-in for Forge's mod loading (FML, not available here): the host calls load(modPackage, client) once.
package net.minecraftforge.fml;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;

import java.util.*;

public class ModLoader {
    private static boolean loaded;

    public static synchronized void load(String modPackage, boolean client) {
        if (loaded) return;
        loaded = true;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().ignoreClassVisibility().acceptPackages(modPackage).scan()) {
            for (ClassInfo ci : scan.getClassesWithAnnotation(Mod.class.getName())) ci.loadClass().getDeclaredConstructor().newInstance();
            List<ClassInfo> subscribers = new ArrayList<>(scan.getClassesWithAnnotation(Mod.EventBusSubscriber.class.getName()));
            subscribers.sort(Comparator.comparing(ClassInfo::getName));
            for (ClassInfo ci : subscribers) {
                Class<?> cls = ci.loadClass();
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                if (Arrays.asList(sub.value()).contains(dist)) sub.bus().bus().register(cls);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct the mod", e);
        }
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.ENTITY_TYPE, Registries.f_256833_, Registries.RECIPE_TYPE,
                Registries.RECIPE_SERIALIZER, Registries.f_279569_));
        DeferredRegister.keysInUse().stream().filter(k -> !keys.contains(k)).forEach(keys::add);
        for (ResourceKey<? extends Registry<?>> key : keys) modBus.post(new RegisterEvent(key));
        // Contents events go out once per tab during loading, whereas Forge posts them whenever it
        // builds a tab's display items, which can happen more than once.
        for (CreativeModeTab tab : Registry.byKey(Registries.f_279569_)) modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        postSetup(modBus, new FMLCommonSetupEvent());
        if (client) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterItemDecorationsEvent());
            postSetup(modBus, new FMLClientSetupEvent());
        }
        modBus.post(new RegisterCapabilitiesEvent());
    }

    /**
     * Listeners run one after another on the calling thread, then the queued work; Forge
     * dispatches setup events to mods in parallel and runs queued work afterwards on the main
     * thread.
     */
    private static void postSetup(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }
}
