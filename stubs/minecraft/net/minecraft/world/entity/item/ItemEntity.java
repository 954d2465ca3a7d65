// Stand-in for Minecraft's ItemEntity (not available here): a dropped stack that falls, waits and can be picked up.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private int age, pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
    }

    protected void m_8097_() { f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_); }

    public ItemStack m_32055_() { return f_19804_.m_135370_(DATA_ITEM); }

    public void m_32045_(ItemStack stack) { f_19804_.m_135381_(DATA_ITEM, stack); }

    public void m_32010_(int ticks) { pickupDelay = ticks; }

    public boolean m_32063_() { return pickupDelay > 0; }

    /**
     * Does not merge with nearby stacks or float in water as Minecraft's does, and the ground
     * friction is fixed at 0.6.
     */
    public void m_8119_() {
        if (m_32055_().m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        move(m_20184_());
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * f, v.f_82480_ * 0.98, v.f_82481_ * f);
        if (!f_19853_.f_46443_ && ++age >= 6000) m_146870_();
    }

    /**
     * Has no pickup event, no target check and no pickup animation, unlike Forge and Minecraft.
     */
    public void m_6123_(Player player) {
        if (f_19853_.f_46443_ || pickupDelay != 0) return;
        ItemStack stack = m_32055_();
        if (player.m_150109_().m_36054_(stack)) {
            f_19804_.m_135381_(DATA_ITEM, stack.m_41777_());
            if (stack.m_41619_()) m_146870_();
        }
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
    }

    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
