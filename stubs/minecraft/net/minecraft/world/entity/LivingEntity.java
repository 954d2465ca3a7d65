// Stand-in for Minecraft's LivingEntity (not available here): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    private float health;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living entity gets the same five attributes at their defaults, where Minecraft
        // takes each type's registered attribute set.
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22283_, Attributes.f_22284_, Attributes.f_22281_}) attributes.put(a, new AttributeInstance(a));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }

    public double m_21133_(Attribute a) { return attributes.get(a).m_22135_(); }

    public float m_21223_() { return health; }

    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }

    /**
     * Posts only the hurt event and subtracts its amount, with no attack event, invulnerability
     * time, armor or absorption as in Minecraft and Forge.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_.f_46443_ || m_213877_() || health <= 0) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        if (source.m_7639_() instanceof LivingEntity l) lastHurtByMob = l;
        m_21153_(health - event.getAmount());
        if (health <= 0) m_6667_(source);
        return true;
    }

    /**
     * Posts no death event, and non-players are discarded at once rather than after the death
     * animation ticks.
     */
    public void m_6667_(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        captureDrops = drops;
        m_5907_();
        captureDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(f_19853_::m_7967_);
        if (!(this instanceof Player)) m_146870_();
    }

    protected void m_5907_() {}

    public void m_6135_() {
        m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public boolean m_6084_() { return !m_213877_() && health > 0; }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old == null) effects.put(effect.m_19544_(), effect);
        else return old.m_19558_(effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public void m_8119_() {
        super.m_8119_();
        effects.values().removeIf(e -> !e.m_19552_());
        if (this instanceof Player || f_19853_.f_46443_) return;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.08, 0));
        move(m_20184_());
        // Ground friction is fixed at 0.6 instead of read from the block below.
        double f = m_20096_() ? 0.6 * 0.91 : 0.91;
        m_20334_(m_20184_().f_82479_ * f, m_20184_().f_82480_ * 0.98, m_20184_().f_82481_ * f);
    }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack m_21205_() { return mainHand; }

    public ItemStack m_21206_() { return offHand; }
}
