/*
 * Holds an immutable list of module id strings stored on an item stack under the "modules" NBT
 * key. get reads the list, withToggled changes it and set writes it back. An instance is never
 * edited in place: each change builds a new unmodifiable list, so callers must pass the result to
 * set for the change to reach the stack.
 */
package it.callefen.exolith.registry.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;

public record ModulesComponent(List<String> modules) {

    public static final ModulesComponent EMPTY = new ModulesComponent(List.of());

    public static final String NBT_KEY = "modules";

    public boolean hasModule(String moduleId) {
        return modules.contains(moduleId);
    }

    /**
     * Adds the id if it is absent, otherwise removes its first occurrence. On ["a","b"], toggling
     * "a" gives ["b"] and toggling "c" gives ["a","b","c"].
     */
    public ModulesComponent withToggled(String moduleId) {
        List<String> updated = new ArrayList<>(modules);
        if (updated.contains(moduleId))
            updated.remove(moduleId);
        else
            updated.add(moduleId);
        return new ModulesComponent(List.copyOf(updated));
    }

    public static ModulesComponent get(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // 9 = list tag, 8 = string tag
        if (tag == null || !tag.m_128425_(NBT_KEY, 9))
            return EMPTY;
        ListTag listTag = tag.m_128437_(NBT_KEY, 8);
        List<String> modules = new ArrayList<>();
        for (int i = 0; i < listTag.size(); i++)
            modules.add(listTag.m_128778_(i));
        return new ModulesComponent(List.copyOf(modules));
    }

    /**
     * A null or empty component deletes the key instead of writing an empty list. If nothing else
     * is left in the tag, the whole tag is dropped, so get then returns EMPTY.
     */
    public static void set(ItemStack stack, ModulesComponent component) {
        if (component == null || component.modules().isEmpty()) {
            if (stack.m_41782_()) {
                stack.m_41783_().m_128473_(NBT_KEY);
                if (stack.m_41783_().m_128456_()) {
                    stack.m_41751_(null);
                }
            }
            return;
        }

        CompoundTag tag = stack.m_41784_();
        ListTag listTag = new ListTag();
        for (String moduleId : component.modules())
            listTag.add(StringTag.m_129297_(moduleId));
        tag.m_128365_(NBT_KEY, listTag);
    }
}
