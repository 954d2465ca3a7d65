/*
 * Generates the blockstate and block model files for sixteen BlockRegistry blocks during Forge
 * data generation. registerStatesAndModels calls the private registerBlock helper once per block,
 * and the name passed becomes the model path. A new block therefore needs one more call here, with
 * a name matching the exolith:block/<name> parent that ItemModelGenerator gives its block item.
 */
package it.callefen.exolith.handlers;

import it.callefen.exolith.registry.BlockRegistry;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.BlockModelBuilder;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class BlocksStateProvider extends BlockStateProvider {

    public BlocksStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        super(output, modid, exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        registerBlock(BlockRegistry.CRYSTALLOPHONE.get(), "crystallophone");
        registerBlock(BlockRegistry.TELESCOPE.get(), "telescope");

        registerBlock(BlockRegistry.METEORITE.get(), "meteorite");
        registerBlock(BlockRegistry.STARFALL_METEORITE.get(), "starfall_meteorite");
        registerBlock(BlockRegistry.STARFALL_SPIRE.get(), "starfall_spire");
        registerBlock(BlockRegistry.GOLDEN_STARFALL_SPIRE.get(), "golden_starfall_spire");

        registerBlock(BlockRegistry.CRYSTAL_SEED.get(), "crystal_seed");
        registerBlock(BlockRegistry.CRYSTAL.get(), "crystal");
        registerBlock(BlockRegistry.CRYSTAL_PEDESTAL.get(), "crystal_pedestal");

        registerBlock(BlockRegistry.ACCUMULATOR.get(), "accumulator");
        registerBlock(BlockRegistry.REFRACTIVE_LENS.get(), "refractive_lens");
        registerBlock(BlockRegistry.DIFFUSIVE_LENS.get(), "diffusive_lens");

        registerBlock(BlockRegistry.CRUSHER.get(), "crusher");
        registerBlock(BlockRegistry.LAUNCH_PAD.get(), "launch_pad");
        registerBlock(BlockRegistry.CONVEYOR.get(), "conveyor");
        registerBlock(BlockRegistry.GRAVITY_STATION.get(), "gravity_station");

    }

    /**
     * Builds a model at block/<name> that sets only the particle texture, which is
     * exolith:block/meteorite_block for every block. simpleBlock then points every state of the
     * block at that one model, so for "telescope" each state uses block/telescope.
     */
    private void registerBlock(Block block, String name) {
        BlockModelBuilder model = models().getBuilder("block/" + name)
                .texture("particle", modLoc("block/meteorite_block"));
        simpleBlock(block, model);
    }
}
