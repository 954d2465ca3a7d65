// Stand-in for Minecraft's Containers (not available here): only what this mod calls.
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19010_(Level level, BlockPos pos, List<ItemStack> items) {
        for (ItemStack s : items) m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), s);
    }

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            double px = Math.floor(x) + 0.125 + level.f_46441_.m_188500_() * 0.75;
            double py = Math.floor(y) + 0.125 + level.f_46441_.m_188500_() * 0.75;
            double pz = Math.floor(z) + 0.125 + level.f_46441_.m_188500_() * 0.75;
            // Picks a new spot for each split, unlike Minecraft, which uses one spot per stack.
            level.m_7967_(new ItemEntity(level, px, py, pz, stack.m_41620_(level.f_46441_.m_188503_(21) + 10)));
        }
    }
}
