// Stand-in for Minecraft's ItemParticleOption (not available here): an item-break particle carrying its stack.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    /**
     * Only a network reader; the game's deserializer also parses command text.
     */
    public static final Deserializer<ItemParticleOption> DESERIALIZER = (type, buf) -> new ItemParticleOption(type, buf.m_130267_());
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack.m_41777_();
    }

    @Override public ParticleType<ItemParticleOption> m_6012_() { return type; }
    @Override public void m_7711_(FriendlyByteBuf buf) { buf.m_130055_(stack); }
}
