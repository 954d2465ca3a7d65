// Stand-in for Minecraft's EntityDataSerializers (not available here): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, which registers every serializer here under a numeric network id, this stub
 * registers none; each serializer only writes to and reads from the buffer.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Integer> f_135028_ = of(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Float> f_135029_ = of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = of(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = optional(FriendlyByteBuf::m_130077_, FriendlyByteBuf::m_130259_);
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = optional(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_);
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf buf, ItemStack v) { buf.m_130055_(v); }
        public ItemStack m_6709_(FriendlyByteBuf buf) { return buf.m_130267_(); }
        public ItemStack m_7020_(ItemStack v) { return v.m_41777_(); }
    };

    private static <T> EntityDataSerializer<T> of(BiConsumer<FriendlyByteBuf, T> w, Function<FriendlyByteBuf, T> r) {
        return new EntityDataSerializer<>() {
            public void m_6856_(FriendlyByteBuf buf, T v) { w.accept(buf, v); }
            public T m_6709_(FriendlyByteBuf buf) { return r.apply(buf); }
        };
    }

    private static <T> EntityDataSerializer<Optional<T>> optional(BiConsumer<FriendlyByteBuf, T> w, Function<FriendlyByteBuf, T> r) {
        return of((buf, v) -> { buf.writeBoolean(v.isPresent()); v.ifPresent(x -> w.accept(buf, x)); },
                buf -> buf.readBoolean() ? Optional.of(r.apply(buf)) : Optional.empty());
    }
}
