// Stand-in for Minecraft's Player (not available here): inventory, hands, abilities and recorded messages.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = f_36095_;
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        // Always the offline UUID derived from the name, while Minecraft takes it from the game
        // profile.
        f_19820_ = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public boolean m_7500_() { return abilities.f_35937_; }

    public boolean m_7578_() { return false; }

    /**
     * Fixed here, so modifiers are ignored, while Forge reads the block reach attribute.
     */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }

    public float m_20192_() { return 1.62F; }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /**
     * The boolean is ignored and the motion has no random spread, while Minecraft uses the flag to
     * record the thrower.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean thrown) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(f_19853_, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        Vec3 look = m_20154_();
        e.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        if (captureDrops != null) captureDrops.add(e);
        else f_19853_.m_7967_(e);
        return e;
    }

    public void m_5706_(Entity target) {
        // Only the Forge event and plain damage happen here, while Minecraft also applies
        // cooldown, critical hits, sweeping, knockback and enchantments.
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this))) return;
        target.m_6469_(f_19853_.m_269111_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    public void m_5661_(Component message, boolean overlay) { (overlay ? actionBar : messages).add(message); }

    public void m_213846_(Component message) { messages.add(message); }

    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /**
     * Invulnerability blocks every source here, while Minecraft lets sources that bypass
     * invulnerability through.
     */
    public boolean m_6469_(DamageSource source, float amount) { return !abilities.f_35934_ && super.m_6469_(source, amount); }

    protected void m_5907_() { inventory.m_36071_(); }

    public void m_8119_() {
        super.m_8119_();
        inventory.m_36068_();
        if (!f_19853_.f_46443_)
            for (ItemEntity e : f_19853_.m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) if (e.m_6084_()) e.m_6123_(this);
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    protected void m_7378_(CompoundTag tag) {
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    protected void m_8097_() {}
}
