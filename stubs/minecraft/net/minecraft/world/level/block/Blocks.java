// Stand-in for Minecraft's Blocks (not available here): the vanilla blocks this mod names, registered under their real ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Blocks {
    public static final Block f_50016_ = reg("air", new Shapeless(air()));
    public static final Block f_50069_ = reg("stone", new Block(Properties.m_284310_().m_60999_().m_60978_(1.5F)));
    public static final Block f_50440_ = reg("grass_block", new Block(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    public static final Block f_50546_ = reg("coarse_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50652_ = reg("cobblestone", new Block(Properties.m_284310_().m_60999_().m_60978_(2.0F)));
    /**
     * Water here is a plain block whose fluid state is the same for every state it has, unlike the
     * game's liquid block with its level property.
     */
    public static final Block f_49990_ = reg("water", new Shapeless(Properties.m_284310_().m_60910_().m_60978_(100.0F)) {
        @Override public FluidState m_5888_(BlockState state) { return Fluids.f_76193_.m_76145_(); }
    });
    public static final Block f_50083_ = reg("fire", new Shapeless(Properties.m_284310_().m_60910_().m_60953_(s -> 15)));
    public static final Block f_50091_ = reg("crafting_table", new CraftingTableBlock(Properties.m_284310_().m_60978_(2.5F)));
    public static final Block f_50092_ = reg("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60977_()));
    public static final Block f_50137_ = reg("basalt", new Block(Properties.m_284310_().m_60999_().m_60978_(1.25F)));
    public static final Block f_50449_ = reg("frosted_ice", new Block(Properties.m_284310_().m_60977_().m_60978_(0.5F).m_60955_()) {
        // Melts straight to water on every random tick; the game's frosted ice ages through stages
        // and melts only when light and neighbours allow.
        @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { level.m_46597_(pos, f_49990_.m_49966_()); }
    });
    public static final Block f_50450_ = reg("magma_block", new Block(Properties.m_284310_().m_60999_().m_60953_(s -> 3).m_60978_(0.5F)));
    public static final Block f_50730_ = reg("blackstone", new Block(Properties.m_284310_().m_60999_().m_60978_(1.5F)));
    public static final Block f_152597_ = reg("smooth_basalt", new Block(Properties.m_284310_().m_60999_().m_60978_(1.25F)));

    private static Properties air() {
        Properties p = Properties.m_284310_().m_60910_();
        p.isAir = true;
        return p;
    }

    private static Block reg(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, id, block); }

    // Blocks with no outline: air, fluids, fire.
    private static class Shapeless extends Block {
        Shapeless(Properties p) { super(p); }
        @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }
    }
}
