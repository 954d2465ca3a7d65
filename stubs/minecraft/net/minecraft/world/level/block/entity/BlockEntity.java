// Stand-in for Minecraft's BlockEntity (not available here): only what this mod calls, with the Forge extension methods.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * Mirrors Forge's BlockEntity for the calls used here, but m_6596_ only calls m_46717_ on the
 * level, if one is set. The game also reports the change to the level, and it skips the neighbour
 * update for air.
 */
public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
        gatherCapabilities();
    }

    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { blockState = state; }
    public BlockEntityType<?> m_58903_() { return type; }
    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    public void m_6339_() { f_58859_ = false; reviveCaps(); }
    public void m_6596_() { if (f_58857_ != null) f_58857_.m_46717_(f_58858_, blockState.m_60734_()); }

    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}
    public CompoundTag m_187480_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    public boolean m_7531_(int id, int param) { return false; }

    public void onLoad() {}
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { CompoundTag tag = pkt.m_131708_(); if (tag != null) m_142466_(tag); }
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
}
