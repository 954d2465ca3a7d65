/*
 * Declares the mod's blocks through a Forge DeferredRegister under the "exolith" namespace,
 * together with a public item register to which this class adds no entries. Each public
 * RegistryObject is a handle whose block is built by its supplier only when Forge fires the block
 * registry event, so calling get() before then fails. register(bus) attaches both deferred
 * registers to an event bus, and it must run during mod setup for any of these entries to exist.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.blocks.AccumulatorBlock;
import it.callefen.exolith.blocks.ConveyorBlock;
import it.callefen.exolith.blocks.CrusherBlock;
import it.callefen.exolith.blocks.CrystalEmptyBlock;
import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.blocks.CrystalSeedBlock;
import it.callefen.exolith.blocks.CrystallophoneBlock;
import it.callefen.exolith.blocks.DiffusiveLensBlock;
import it.callefen.exolith.blocks.GravityStationBlock;
import it.callefen.exolith.blocks.LaunchPadBlock;
import it.callefen.exolith.blocks.MeteoriteBlock;
import it.callefen.exolith.blocks.RefractiveLensBlock;
import it.callefen.exolith.blocks.StarfallMeteoriteBlock;
import it.callefen.exolith.blocks.StarfallSpireBlock;
import it.callefen.exolith.blocks.TelescopeBlock;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BlockRegistry {
    /**
     * Private, so other classes reach the blocks only through the RegistryObject fields below.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "exolith");
    /**
     * Public because CreativeTabRegistry walks its entries to fill the creative tab, so every item
     * registered here appears in that tab.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "exolith");

    /**
     * Each block class's no-argument constructor serves as the supplier, called by Forge at
     * registration time.
     */
    public static final RegistryObject<Block> CRYSTALLOPHONE = BLOCKS.register("crystallophone", CrystallophoneBlock::new);
    public static final RegistryObject<Block> TELESCOPE = BLOCKS.register("telescope", TelescopeBlock::new);

    // --- BLOCCHI DEPOSITO METEORITI ---
    // Blocco solido di roccia grezza
    public static final RegistryObject<Block> METEORITE_BLOCK = BLOCKS.register("meteorite_block",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)));

    // --- METEORITI (Deposito) ---
    public static final RegistryObject<Block> METEORITE = BLOCKS.register("meteorite", MeteoriteBlock::new);
    /**
     * Each registry name must be unique within BLOCKS; a repeated name is rejected when the
     * registers are attached.
     */
    public static final RegistryObject<Block> STARFALL_METEORITE = BLOCKS.register("starfall_meteorite", StarfallMeteoriteBlock::new);

    // --- PINNE ---
    public static final RegistryObject<Block> STARFALL_SPIRE = BLOCKS.register("starfall_spire", StarfallSpireBlock::new);
    /**
     * Same block class as STARFALL_SPIRE, so the two spires share behaviour and differ only by
     * registry name.
     */
    public static final RegistryObject<Block> GOLDEN_STARFALL_SPIRE = BLOCKS.register("golden_starfall_spire", StarfallSpireBlock::new);

    // --- POD (Piantagione) ---
    public static final RegistryObject<Block> CRYSTAL_SEED = BLOCKS.register("crystal_seed", CrystalSeedBlock::new);
    /**
     * The registry name "crystal" is backed by CrystalEmptyBlock, so lookups of that name yield an
     * instance of that class.
     */
    public static final RegistryObject<Block> CRYSTAL = BLOCKS.register("crystal", CrystalEmptyBlock::new);

    public static final RegistryObject<Block> CRYSTAL_PEDESTAL = BLOCKS.register("crystal_pedestal", CrystalPedestalBlock::new);

    public static final RegistryObject<Block> ACCUMULATOR = BLOCKS.register("accumulator", AccumulatorBlock::new);
    public static final RegistryObject<Block> REFRACTIVE_LENS = BLOCKS.register("refractive_lens", RefractiveLensBlock::new);
    public static final RegistryObject<Block> DIFFUSIVE_LENS = BLOCKS.register("diffusive_lens", DiffusiveLensBlock::new);
    public static final RegistryObject<Block> CRUSHER = BLOCKS.register("crusher", CrusherBlock::new);

    public static final RegistryObject<Block> LAUNCH_PAD = BLOCKS.register("launch_pad", LaunchPadBlock::new);
    public static final RegistryObject<Block> CONVEYOR = BLOCKS.register("conveyor", ConveyorBlock::new);
    public static final RegistryObject<Block> GRAVITY_STATION = BLOCKS.register("gravity_station", GravityStationBlock::new);

    // Anti Gravel Levitite (non registrato)
    public static RegistryObject<Block> ANTI_GRAVEL_LEVITITE = null;

    /**
     * Without the ITEMS call no item entries would be created, and the creative tab built from
     * ITEMS would have nothing from this register.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
