package it.callefen.exolith.handlers;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the mod's data providers to a data-generation run: block states and item models on the
 * client side, block tags and smelting recipes on the server side.
 */
@Mod.EventBusSubscriber(modid = "exolith", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DataGenerationHandler {

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper helper = event.getExistingFileHelper();

        generator.addProvider(event.includeClient(), new BlocksStateProvider(output, "exolith", helper));
        generator.addProvider(event.includeClient(), new ItemModelGenerator(generator, helper));
        generator.addProvider(event.includeServer(), new BlocksTagsProvider(output, event.getLookupProvider(), helper));
        generator.addProvider(event.includeServer(), new RecipeHandler(output));
    }
}
