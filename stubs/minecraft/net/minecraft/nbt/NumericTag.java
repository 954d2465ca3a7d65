// Stand-in for Minecraft's NumericTag (not available here): byte, short, int, long, float and double NBT values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One class covers every numeric type id, told apart only by the type byte (only IntTag has its
 * own subclass), where Minecraft has a class per type.
 */
public class NumericTag implements Tag {
    private static final String SUFFIX = " bs Lfd";
    private final byte type;
    private final Number value;

    NumericTag(byte type, Number value) { this.type = type; this.value = value; }

    @Override public byte m_7060_() { return type; }
    @Override public Tag m_6426_() { return this; }
    public int m_7047_() { return value.intValue(); }
    public long m_7046_() { return value.longValue(); }
    public float m_7057_() { return value.floatValue(); }
    public double m_7061_() { return value.doubleValue(); }
    public byte m_7063_() { return value.byteValue(); }

    @Override public void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public String m_7916_() { return value + SUFFIX.substring(type, type + 1).trim(); }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.type == type && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() + type; }
}
