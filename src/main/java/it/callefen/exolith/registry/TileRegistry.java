/*
 * Declares the mod's block entity types in one deferred register under the "exolith" namespace,
 * each tied to the block or blocks it may be attached to. Every public constant is a handle
 * returned by TILES.register, whose supplier builds the type from a tile constructor reference and
 * blocks fetched from BlockRegistry. The suppliers run only when the deferred register fires, so
 * the BlockRegistry blocks have to be registered by then. TILES has to be attached to the mod
 * event bus for any of these entries to exist.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.tiles.AccumulatorTile;
import it.callefen.exolith.tiles.ConveyorTile;
import it.callefen.exolith.tiles.CrusherTile;
import it.callefen.exolith.tiles.CrystalEmptyTile;
import it.callefen.exolith.tiles.CrystalPedestalTile;
import it.callefen.exolith.tiles.CrystalSeedTile;
import it.callefen.exolith.tiles.CrystallophoneTile;
import it.callefen.exolith.tiles.DiffusiveLensTile;
import it.callefen.exolith.tiles.GravityStationTile;
import it.callefen.exolith.tiles.LaunchPadTile;
import it.callefen.exolith.tiles.MeteoriteTile;
import it.callefen.exolith.tiles.RefractiveLensTile;
import it.callefen.exolith.tiles.StarfallMeteoriteTile;
import it.callefen.exolith.tiles.StarfallSpireTile;
import it.callefen.exolith.tiles.TelescopeTile;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TileRegistry {

    /**
     * Must stay declared above the constants: static fields initialize in source order, and each
     * constant calls TILES.register while this class initializes, so moving this field lower would
     * leave it null at those calls.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "exolith");

    /**
     * Each path string becomes the registry id inside the exolith namespace, so "telescope" gives
     * exolith:telescope, and renaming one changes the id of that type. The lambda delays
     * BlockRegistry.TELESCOPE.get() until registration, because calling get() eagerly while this
     * class loads could run before the block is registered.
     */
    public static final RegistryObject<BlockEntityType<TelescopeTile>> TELESCOPE =
            TILES.register("telescope", () ->
                    BlockEntityType.Builder.m_155273_(TelescopeTile::new, BlockRegistry.TELESCOPE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CrystallophoneTile>> CRYSTALLOPHONE =
            TILES.register("crystallophone", () ->
                    BlockEntityType.Builder.m_155273_(CrystallophoneTile::new, BlockRegistry.CRYSTALLOPHONE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MeteoriteTile>> METEORITE =
            TILES.register("meteorite", () ->
                    BlockEntityType.Builder.m_155273_(MeteoriteTile::new, BlockRegistry.METEORITE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<StarfallMeteoriteTile>> STARFALL_METEORITE =
            TILES.register("starfall_meteorite", () ->
                    BlockEntityType.Builder.m_155273_(StarfallMeteoriteTile::new, BlockRegistry.STARFALL_METEORITE.get()).m_58966_(null));

    /**
     * The only type here built with two blocks: the plain and the golden starfall spire both
     * accept StarfallSpireTile, so both blocks share one type id and one tile class.
     */
    public static final RegistryObject<BlockEntityType<StarfallSpireTile>> STARFALL_SPIRE =
            TILES.register("starfall_spire", () ->
                    BlockEntityType.Builder.m_155273_(StarfallSpireTile::new, BlockRegistry.STARFALL_SPIRE.get(), BlockRegistry.GOLDEN_STARFALL_SPIRE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CrystalSeedTile>> CRYSTAL_SEED =
            TILES.register("crystal_seed", () ->
                    BlockEntityType.Builder.m_155273_(CrystalSeedTile::new, BlockRegistry.CRYSTAL_SEED.get()).m_58966_(null));

    /**
     * The field CRYSTAL and the path "crystal" produce CrystalEmptyTile instances, so code that
     * looks up the tile class for this type finds CrystalEmptyTile.
     */
    public static final RegistryObject<BlockEntityType<CrystalEmptyTile>> CRYSTAL =
            TILES.register("crystal", () ->
                    BlockEntityType.Builder.m_155273_(CrystalEmptyTile::new, BlockRegistry.CRYSTAL.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CrystalPedestalTile>> CRYSTAL_PEDESTAL =
            TILES.register("crystal_pedestal", () ->
                    BlockEntityType.Builder.m_155273_(CrystalPedestalTile::new, BlockRegistry.CRYSTAL_PEDESTAL.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AccumulatorTile>> ACCUMULATOR =
            TILES.register("accumulator", () ->
                    BlockEntityType.Builder.m_155273_(AccumulatorTile::new, BlockRegistry.ACCUMULATOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RefractiveLensTile>> REFRACTIVE_LENS =
            TILES.register("refractive_lens", () ->
                    BlockEntityType.Builder.m_155273_(RefractiveLensTile::new, BlockRegistry.REFRACTIVE_LENS.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DiffusiveLensTile>> DIFFUSIVE_LENS =
            TILES.register("diffusive_lens", () ->
                    BlockEntityType.Builder.m_155273_(DiffusiveLensTile::new, BlockRegistry.DIFFUSIVE_LENS.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CrusherTile>> CRUSHER =
            TILES.register("crusher", () ->
                    BlockEntityType.Builder.m_155273_(CrusherTile::new, BlockRegistry.CRUSHER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<LaunchPadTile>> LAUNCH_PAD =
            TILES.register("launch_pad", () ->
                    BlockEntityType.Builder.m_155273_(LaunchPadTile::new, BlockRegistry.LAUNCH_PAD.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ConveyorTile>> CONVEYOR =
            TILES.register("conveyor", () ->
                    BlockEntityType.Builder.m_155273_(ConveyorTile::new, BlockRegistry.CONVEYOR.get()).m_58966_(null));

    /**
     * A new entry follows the same pattern and needs a matching block in BlockRegistry whose get()
     * succeeds by the time this register fires.
     */
    public static final RegistryObject<BlockEntityType<GravityStationTile>> GRAVITY_STATION =
            TILES.register("gravity_station", () ->
                    BlockEntityType.Builder.m_155273_(GravityStationTile::new, BlockRegistry.GRAVITY_STATION.get()).m_58966_(null));
}
