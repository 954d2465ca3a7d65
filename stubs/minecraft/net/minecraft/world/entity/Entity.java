// Stand-in for Minecraft's Entity (not available here): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    public Level f_19853_;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    public float f_19789_;
    public float f_19859_, f_19860_;
    public double f_19854_, f_19855_, f_19856_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround, noGravity, shiftKeyDown, sprinting, removed;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    protected java.util.List<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        gatherCapabilities();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> m_6095_() { return type; }

    public SynchedEntityData m_20088_() { return f_19804_; }

    public Level m_9236_() { return f_19853_; }

    public int m_19879_() { return id; }

    public UUID m_20148_() { return f_19820_; }

    public RandomSource m_217043_() { return f_19796_; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Only records the previous position and rotation, counts the tick and burns down fire ticks;
     * Minecraft's tick also handles fire damage, water, lava and portals.
     */
    public void m_8119_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.m_20678_() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + type.m_20679_(), z + w);
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }

    public AABB m_20191_() { return bb; }

    public float m_20206_() { return type.m_20679_(); }

    /**
     * Fixed at 0.85 of the type's height for every entity; in Minecraft each entity class and pose
     * can set its own, as players do.
     */
    public float m_20192_() { return type.m_20679_() * 0.85F; }

    public double m_20188_() { return m_20186_() + m_20192_(); }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    /**
     * Tests single block positions at the feet, the head and the target point rather than sweeping
     * the bounding box against collision shapes as Minecraft does; landing puts the feet on top of
     * the hit block.
     */
    public void move(Vec3 d) {
        if (f_19794_) { m_146884_(position.m_82549_(d)); return; }
        double x = position.f_82479_ + d.f_82479_, y = position.f_82480_ + d.f_82480_, z = position.f_82481_ + d.f_82481_;
        onGround = false;
        if (d.f_82480_ <= 0 && blocks(position.f_82479_, y, position.f_82481_)) {
            y = Math.floor(y) + 1;
            onGround = true;
            f_19789_ = 0;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        } else if (d.f_82480_ > 0 && blocks(position.f_82479_, y + m_20206_(), position.f_82481_)) {
            y = position.f_82480_;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        } else if (d.f_82480_ < 0) f_19789_ -= (float) d.f_82480_;
        if (blocks(x, y, position.f_82481_)) { x = position.f_82479_; deltaMovement = new Vec3(0, deltaMovement.f_82480_, deltaMovement.f_82481_); }
        if (blocks(x, y, z)) { z = position.f_82481_; deltaMovement = new Vec3(deltaMovement.f_82479_, deltaMovement.f_82480_, 0); }
        m_6034_(x, y, z);
    }

    private boolean blocks(double x, double y, double z) {
        BlockPos p = BlockPos.m_274561_(x, y, z);
        return f_19853_.m_8055_(p).m_280296_();
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float r) { yRot = r; }

    public void m_146926_(float r) { xRot = r; }

    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    /**
     * Ignores partialTicks and takes the current eye position and look vector, where Minecraft
     * interpolates both from the previous tick.
     */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = m_146892_();
        return f_19853_.m_45547_(new ClipContext(eye, eye.m_82549_(m_20154_().m_82490_(distance)), ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean b) { onGround = b; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean b) { noGravity = b; }

    /**
     * Checks only the block at the feet, where Minecraft reads a flag set each tick from the fluid
     * touching the bounding box.
     */
    public boolean m_20069_() { return f_19853_.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_); }

    public boolean m_20142_() { return sprinting; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean b) { shiftKeyDown = b; }

    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void m_213846_(Component message) {}

    public boolean m_6087_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_6094_() { return false; }

    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public boolean m_5833_() { return false; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        removed = true;
        invalidateCaps();
    }

}
