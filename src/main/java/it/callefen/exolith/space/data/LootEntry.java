/*
 * Describes one item a planet can yield, with a count range, a chance and the tool it needs; roll
 * turns this into an ItemStack. The three factory methods all fix chance at 1.0 and differ only in
 * the requirement.
 */
package it.callefen.exolith.space.data;

import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record LootEntry(Supplier<? extends Item> itemSupplier, int minCount, int maxCount, float chance,
        LootEntry.Requirement requirement) {
    public enum Requirement {
        SURFACE, DRILL, SCOOP
    }

    public static LootEntry surface(Supplier<? extends Item> item, int min, int max) {
        return new LootEntry(item, min, max, 1.0f, Requirement.SURFACE);
    }

    public static LootEntry drill(Supplier<? extends Item> item, int min, int max) {
        return new LootEntry(item, min, max, 1.0f, Requirement.DRILL);
    }

    public static LootEntry scoop(Supplier<? extends Item> item, int min, int max) {
        return new LootEntry(item, min, max, 1.0f, Requirement.SCOOP);
    }

    /**
     * Returns ItemStack.f_41583_ when the chance check fails or a required drill or scoop is
     * missing. If maxCount is below minCount, the bound passed to m_188503_ is clamped to 1.
     */
    public ItemStack roll(boolean hasDrill, boolean hasScoop, RandomSource random) {
        // A random value above chance skips the entry before the tool checks are made.
        if (random.m_188501_() > chance)
            return ItemStack.f_41583_;

        if (requirement == Requirement.DRILL && !hasDrill)
            return ItemStack.f_41583_;
        if (requirement == Requirement.SCOOP && !hasScoop)
            return ItemStack.f_41583_;

        // Base count roll
        int count = minCount + random.m_188503_(Math.max(1, maxCount - minCount + 1));

        // Penalty: without a drill, surface loot yields only a third (at least one).
        if (requirement == Requirement.SURFACE && !hasDrill) {
            // Worked example: a count of 7 becomes 7 / 3 = 2, and a count of 2 becomes 0, which is
            // raised to 1.
            count = Math.max(1, count / 3);
        }

        // itemSupplier.get() is called only here, when the entry is rolled, not when the entry is
        // built.
        return new ItemStack(itemSupplier.get(), count);
    }
}
