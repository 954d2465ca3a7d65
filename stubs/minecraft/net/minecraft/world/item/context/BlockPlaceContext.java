// Stand-in for Minecraft's BlockPlaceContext (not available here): only what this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    protected boolean f_43628_ = true;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
        // Only air is replaceable here; Minecraft asks canBeReplaced instead.
        f_43628_ = m_43725_().m_8055_(m_43718_().m_82425_()).m_60795_();
    }

    public BlockPos m_8083_() { return f_43628_ ? m_43718_().m_82425_() : m_43718_().m_82425_().m_121945_(m_43718_().m_82434_()); }

    public boolean m_7059_() { return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60795_(); }
}
