// Stand-in for Minecraft's BlockItem (not available here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties p) {
        super(p);
        this.block = block;
    }

    public Block m_40614_() { return block; }

    public InteractionResult m_6225_(UseOnContext context) { return m_40576_(new BlockPlaceContext(context)); }

    /**
     * No block entity data, place sound, game event or placement advancement happen here, unlike
     * Minecraft's placement.
     */
    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(ctx);
        if (state == null || !m_7429_(ctx, state)) return InteractionResult.FAIL;
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        BlockState placed = level.m_8055_(ctx.m_8083_());
        if (placed.m_60713_(block)) block.m_6402_(level, ctx.m_8083_(), placed, player, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) { return ctx.m_43725_().m_7731_(ctx.m_8083_(), state, 11); }

    public String m_5524_() { return block.m_7705_(); }
}
