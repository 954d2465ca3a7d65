// Working replacement for EtheCore's NbtUtils (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.utils;

import it.callefen.ethecore.utils.annotations.AutoSerialize;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

public final class NbtUtils {
    public static CompoundTag serialize(Object target) {
        CompoundTag tag = new CompoundTag();
        try {
            for (Field f : fields(target)) {
                String k = f.getName();
                Class<?> t = f.getType();
                if (t == boolean.class) tag.m_128379_(k, f.getBoolean(target));
                else if (t == int.class) tag.m_128405_(k, f.getInt(target));
                else if (t == long.class) tag.m_128356_(k, f.getLong(target));
                else if (t == float.class) tag.m_128350_(k, f.getFloat(target));
                else if (t == double.class) tag.m_128347_(k, f.getDouble(target));
                else if (t == String.class && f.get(target) != null) tag.m_128359_(k, (String) f.get(target));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return tag;
    }

    public static void deserialize(Object target, CompoundTag tag) {
        try {
            for (Field f : fields(target)) {
                String k = f.getName();
                if (!tag.m_128441_(k)) continue;
                Class<?> t = f.getType();
                if (t == boolean.class) f.setBoolean(target, tag.m_128471_(k));
                else if (t == int.class) f.setInt(target, tag.m_128451_(k));
                else if (t == long.class) f.setLong(target, tag.m_128454_(k));
                else if (t == float.class) f.setFloat(target, tag.m_128457_(k));
                else if (t == double.class) f.setDouble(target, tag.m_128459_(k));
                else if (t == String.class) f.set(target, tag.m_128461_(k));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Object target) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(AutoSerialize.class)) {
                    f.setAccessible(true);
                    out.add(f);
                }
        return out;
    }
}
