// Stand-in for Minecraft's BlockState (not available here): a block plus its property values; one interned object per combination.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    public Block m_60734_() { return owner; }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return owner.m_49965_().state(next);
    }

    public boolean m_60795_() { return owner.isAir(); }
    public boolean m_60713_(Block b) { return owner == b; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(owner); }
    public boolean m_155947_() { return owner instanceof EntityBlock; }
    public BlockState m_60717_(Rotation r) { return owner.m_6843_(this, r); }
    public FluidState m_60819_() { return owner.m_5888_(this); }
    public int m_60791_() { return owner.properties().lightEmission.applyAsInt(this); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return owner.m_5940_(this, level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.m_5939_(this, level, pos, CollisionContext.m_82749_()); }

    // Solid as the game judges it: not liquid, with a collision box that is big or a full block tall.
    public boolean m_280296_() {
        if (!m_60819_().m_76178_()) return false;
        VoxelShape s = m_60812_(null, BlockPos.f_121853_);
        if (s.m_83281_()) return false;
        AABB b = s.m_83215_();
        return b.m_82309_() >= 0.7291666666666666 || b.f_82292_ - b.f_82289_ >= 1.0;
    }

    /**
     * Same as solidity here, while the game also excludes cobwebs and bamboo saplings from
     * blocking motion.
     */
    public boolean m_280555_() { return m_280296_(); }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60812_(level, pos).volume() >= 1.0 - 1.0E-9; }

    @Override public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue())).collect(Collectors.joining(","));
        return "Block{" + owner.id() + "}" + (props.isEmpty() ? "" : "[" + props + "]");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.m_6940_((T) v); }
}
