/*
 * Declares block tag membership for the exolith namespace during data generation. The constructor
 * passes the pack output, the lookup future and the file helper to Forge's BlockTagsProvider with
 * the fixed id "exolith". The overridden m_6577_ fills two tags, each by chaining m_255245_ once
 * per block on the builder that m_206424_ returns.
 */
package it.callefen.exolith.handlers;

import it.callefen.exolith.registry.BlockRegistry;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class BlocksTagsProvider extends BlockTagsProvider {

    public BlocksTagsProvider(PackOutput pOutput, CompletableFuture<HolderLookup.Provider> pLookupProvider, ExistingFileHelper existingFileHelper) {
        super(pOutput, pLookupProvider, "exolith", existingFileHelper);
    }



    @Override
    protected void m_6577_(HolderLookup.@NotNull Provider pProvider) {
        // BlockTags.f_144282_ receives sixteen blocks, including METEORITE_BLOCK, which has no
        // entry in BlocksStateProvider. A block that should share this tag needs its own m_255245_
        // link in this chain.
        m_206424_(BlockTags.f_144282_)
                .m_255245_(BlockRegistry.METEORITE.get())
                .m_255245_(BlockRegistry.METEORITE_BLOCK.get())
                .m_255245_(BlockRegistry.STARFALL_METEORITE.get())
                .m_255245_(BlockRegistry.STARFALL_SPIRE.get())
                .m_255245_(BlockRegistry.GOLDEN_STARFALL_SPIRE.get())

                .m_255245_(BlockRegistry.TELESCOPE.get())
                .m_255245_(BlockRegistry.CRYSTALLOPHONE.get())
                .m_255245_(BlockRegistry.CRYSTAL.get())
                .m_255245_(BlockRegistry.CRYSTAL_PEDESTAL.get())

                .m_255245_(BlockRegistry.ACCUMULATOR.get())
                .m_255245_(BlockRegistry.REFRACTIVE_LENS.get())
                .m_255245_(BlockRegistry.DIFFUSIVE_LENS.get())

                .m_255245_(BlockRegistry.CRUSHER.get())
                .m_255245_(BlockRegistry.LAUNCH_PAD.get())
                .m_255245_(BlockRegistry.CONVEYOR.get())
                .m_255245_(BlockRegistry.GRAVITY_STATION.get())

        ;

        // BlockTags.f_144285_ takes only the two meteorite blocks, so those two sit in both tags.
        m_206424_(BlockTags.f_144285_)
                .m_255245_(BlockRegistry.METEORITE.get())
                .m_255245_(BlockRegistry.STARFALL_METEORITE.get())
        ;
    }
}
