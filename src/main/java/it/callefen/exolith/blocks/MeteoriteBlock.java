/*
 * Models a meteorite built from eight half-size cubes, each stored as one bit of the MASK state,
 * which players break away one octant at a time. onDestroyedByPlayer ray-traces the player's view
 * to find the struck octant, clears its bit and drops a meteorite shard while keeping the block in
 * place. Collision shapes come from a table built once for every mask value. When the mask reaches
 * zero, a tick scheduled 26 ticks later drops spectral shards, sends particles and replaces the
 * block. A MeteoriteTile block entity is created and ticked for it.
 */
package it.callefen.exolith.blocks;

import it.callefen.ethecore.utils.RandomUtils;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.tiles.MeteoriteTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class MeteoriteBlock extends Block implements EntityBlock {
	/**
	 * Bit i set means octant i is present. The octant index packs x into bit 0, y into bit 1 and z
	 * into bit 2, so 255 is the whole block and 0 is empty.
	 */
	public static final IntegerProperty MASK = IntegerProperty.m_61631_("mask", 0, 255);

	/**
	 * Indexed directly by the MASK value, so it holds all 256 entries.
	 */
	private static final VoxelShape[] SHAPES = new VoxelShape[256];

	static {
		for (int m = 0; m < 256; m++) {
			VoxelShape shape = Shapes.m_83040_();
			// Each set bit adds an 8-pixel cube. For mask 5 (bits 0 and 2), the union is the cubes
			// at (0,0,0) and (0,8,0), a half-block column in the low-x, low-z corner.
			for (int i = 0; i < 8; i++) {
				if ((m & 1 << i) != 0) {
					int x = (i & 1) * 8;
					int y = (i >> 1 & 1) * 8;
					int z = (i >> 2 & 1) * 8;
					shape = Shapes.m_83110_(shape, m_49796_(x, y, z, x + 8, y + 8, z + 8));
				}
			}
			SHAPES[m] = shape;
		}
	}

	public MeteoriteBlock() {
		super(Properties.m_60926_(Blocks.f_50730_).m_60955_());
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
	 * Returning false keeps the block from being removed, so each break attempt clears only one
	 * octant. A hit on an octant whose bit is already clear does nothing.
	 */
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		if (level.f_46443_) return false;

		int mask = state.m_61143_(MASK);
		int octant = getHitOctant(pos, player);

		if ((mask & 1 << octant) != 0) {
			// Clears the struck bit: mask 255 hit in octant 3 becomes 247. Flag 3 on the write
			// below updates neighbours and clients.
			mask &= (1 << octant ^ 0xFFFFFFFF);
			m_49840_(level, pos, new ItemStack(ItemRegistry.METEORITE_SHARD.get()));
			level.m_7731_(pos, state.m_61124_(MASK, mask), 3);
			// An emptied block stays in place with no shape until the scheduled tick finishes it
			// in m_213897_.
			if (mask == 0)
				level.m_186460_(pos, this, 26);
		}
		return false;
	}

	/**
	 * Acts only when the mask is zero, so a tick reaching a partly intact block leaves it alone.
	 */
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (state.m_61143_(MASK) == 0) {
			m_49840_(level, pos, new ItemStack(ItemRegistry.SPECTRAL_SHARD.get (),
					RandomUtils.random().nextInt(1, 3)));
			level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(
					ItemRegistry.SPECTRAL_SHARD.get ())), pos.m_123341_() + 0.5D,
					pos.m_123342_() + 0.75D, pos.m_123343_() + 0.5D, 25, 0.25D, 0.25D, 0.25D, 0.05D);

			FluidState fluidState = level.m_6425_(pos);
			level.m_7731_(pos, fluidState.m_76188_(), 3);
		}
	}

	public static boolean isCubePresent(BlockState state, int index) {
		return state != null && state.m_61138_(MASK) &&
				index >= 0 && index < 8 && (state.m_61143_(MASK) & 1 << index) != 0;
	}

	/**
	 * Returns the octant in block-local units from 0 to 1, whereas SHAPES uses pixels from 0 to
	 * 16. Index 5 gives the box from (0.5, 0, 0.5) to (1, 0.5, 1).
	 */
	public static AABB getOctantAABB(int index) {
		double x = (index & 1) * 0.5D;
		double y = (index >> 1 & 1) * 0.5D;
		double z = (index >> 2 & 1) * 0.5D;
		return new AABB(x, y, z, x + 0.5D, y + 0.5D, z + 0.5D);
	}

	/**
	 * Tests each block-local coordinate against 0.5. A hit at y 0.5 on the up face of a lower
	 * octant, with the octant above gone, is nudged to 0.499 and picks the lower octant rather
	 * than the empty one.
	 */
	public static int getHitOctant(BlockHitResult blockHit, BlockPos pos) {
		Vec3 p = blockHit.m_82450_().m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		Direction d = blockHit.m_82434_();

		// Nudge the hit point slightly inward along the face normal so it falls inside the hit octant
		int ix = p.f_82479_ - d.m_122429_() * 0.001D >= 0.5D ? 1 : 0;
		int iy = p.f_82480_ - d.m_122430_() * 0.001D >= 0.5D ? 1 : 0;
		int iz = p.f_82481_ - d.m_122431_() * 0.001D >= 0.5D ? 1 : 0;

		return ix | iy << 1 | iz << 2;
	}

	/**
	 * Traces along the player's view up to block reach, ignoring fluids. A null player or a trace
	 * that hits no block falls back to octant 0.
	 */
	private int getHitOctant(BlockPos pos, Player player) {
		if (player != null) {
			HitResult hit =  player.m_19907_(player.getBlockReach(), 0.0F, false);

			if (hit instanceof BlockHitResult blockHit) {
				return getHitOctant(blockHit, pos);
			}
		}

		return 0;
	}

	@Nullable
	public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
		return new MeteoriteTile(blockPos, blockState);
	}

	@Nullable
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		return type == TileRegistry.METEORITE.get() ? MeteoriteTile::tick : null;
	}
}
