/*
 * Builds a starfall meteorite that players chip apart octant by octant. Each of its eight
 * half-size cubes is tracked as one bit of MASK, and collision shapes are precomputed per mask
 * value. A server-side break ray-traces the player's view, clears the struck octant's bit and
 * drops a starfall meteorite shard without removing the block. Emptying the mask schedules a tick
 * 26 ticks later, in which m_213897_ drops a strange core, sends glow smoke and replaces the block
 * with its fluid's block form. A StarfallMeteoriteTile block entity is created and ticked.
 */
package it.callefen.exolith.blocks;

import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.utils.RandomUtils;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.StarfallMeteoriteTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class StarfallMeteoriteBlock extends Block implements EntityBlock {
	/**
	 * The bit layout matches the octant index: bit 0 is x, bit 1 is y and bit 2 is z. 255 means
	 * every octant is present.
	 */
	public static final IntegerProperty MASK = IntegerProperty.m_61631_("mask", 0, 255);

	private static final VoxelShape[] SHAPES = new VoxelShape[256];

	static {
		for (int m = 0; m < 256; m++) {
			VoxelShape shape = Shapes.m_83040_();
			for (int i = 0; i < 8; i++) {
				if ((m & 1 << i) != 0) {
					int x = (i & 1) * 8;
					int y = (i >> 1 & 1) * 8;
					int z = (i >> 2 & 1) * 8;
					// Coordinates are in pixels, so each set bit contributes a cube with an edge
					// of 8, half a block.
					shape = Shapes.m_83110_(shape, m_49796_(x, y, z, x + 8, y + 8, z + 8));
				}
			}
			SHAPES[m] = shape;
		}
	}

	public StarfallMeteoriteBlock() {
		super(Properties.m_60926_(Blocks.f_50730_).m_60955_());
		// New blocks start with all eight octants present.
		m_49959_(this.f_49792_.m_61090_().m_61124_(MASK, 255));
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(new Property[] { MASK });
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPES[state.m_61143_(MASK)];
	}

	public RenderShape m_7514_(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	/**
	 * Always reports false, leaving the block in place. Only the hit octant's bit is cleared, and
	 * a hit on an already missing octant changes nothing.
	 */
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		if (level.f_46443_) return false;

		int mask = state.m_61143_(MASK);
		int octant = getHitOctant(pos, player);

		if ((mask & 1 << octant) != 0) {
			m_49840_(level, pos, new ItemStack(ItemRegistry.STARFALL_METEORITE_SHARD.get()));

			// Clears and tests in one step. With mask 4 and octant 2, 4 & ~4 is 0, so the block is
			// written empty and left to the scheduled tick instead of receiving the reduced mask
			// below.
			if ((mask &= (1 << octant ^ 0xFFFFFFFF)) == 0) {
				level.m_7731_(pos, state.m_61124_(MASK, 0), 3);
				level.m_186460_(pos, this, 26);
				return false;
			}

			level.m_7731_(pos, state.m_61124_(MASK, mask), 3);
		}
		return false;
	}

	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Nothing happens unless every octant is gone.
		if (state.m_61143_(MASK) == 0) {
			m_49840_(level, pos, new ItemStack(ItemRegistry.STRANGE_CORE.get()));
			// Five passes each send five glow smoke particles from the block centre and write the
			// fluid's block form at pos.
			for (int i = 0; i < 5; i++) {
				level.m_8767_(new GlowSmokeParticleData(-5188625,
								RandomUtils.random().nextFloat(0.15f, 0.5f), 50, 0.21f,
								true, 1.0f),
						pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 5, 0.25D, 0.25D, 0.25D, 0.01D);
				FluidState fluidState = level.m_6425_(pos);
				level.m_7731_(pos, fluidState.m_76188_(), 3);
			}
		}
	}

	/**
	 * Rejects a null state, a state without MASK and an index outside 0 to 7 before testing the
	 * bit.
	 */
	public static boolean isCubePresent(BlockState state, int index) {
		if (state == null) return false;

		if (!state.m_61138_(MASK)) return false;

		if (index < 0 || index > 7) return false;

		int mask = state.m_61143_(MASK);
		return (mask & 1 << index) != 0;
	}

	@Nullable
	public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
		return new StarfallMeteoriteTile(blockPos, blockState);
	}

	@Nullable
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the STARFALL_METEORITE block entity type gets the StarfallMeteoriteTile ticker.
		// Other types get null.
		return type == TileRegistry.STARFALL_METEORITE.get() ? StarfallMeteoriteTile::tick : null;
	}

	/**
	 * The result is ix + 2*iy + 4*iz, which is the bit index in MASK. A hit at block-local (0.5,
	 * 1.0, 0.2) on the up face nudges y to 0.999 and yields 1 + 2 = 3.
	 */
	public static int getHitOctant(BlockHitResult blockHit, BlockPos pos) {
		Vec3 p = blockHit.m_82450_().m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		Direction d = blockHit.m_82434_();

		// Nudge the hit point slightly inward along the face normal so it falls inside the hit octant
		double x = p.f_82479_ - d.m_122429_() * 0.001D;
		double y = p.f_82480_ - d.m_122430_() * 0.001D;
		double z = p.f_82481_ - d.m_122431_() * 0.001D;

		int ix = x >= 0.5D ? 1 : 0;
		int iy = y >= 0.5D ? 1 : 0;
		int iz = z >= 0.5D ? 1 : 0;

		return ix + iy * 2 + iz * 4;
	}

	/**
	 * Traces up to the player's block reach without fluids. A null player or a non-block hit falls
	 * back to octant 0.
	 */
	private int getHitOctant(BlockPos pos, Player player) {
		if (player == null) return 0;

		HitResult hit = player.m_19907_(player.getBlockReach(), 0.0f, false);

		if (hit instanceof BlockHitResult blockHit) {
			return getHitOctant(blockHit, pos);
		}

		return 0;
	}
}
