// Stand-in for Minecraft's CraftingTableBlock (not available here): a right-click opens the crafting menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Unlike the game, no crafting-table statistic is awarded and the menu title is fixed text
        // rather than translated.
        player.m_5893_(new MenuProvider() {
            public Component m_5446_() { return Component.m_237113_("Crafting"); }
            public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player p) { return new CraftingMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)); }
        });
        return InteractionResult.CONSUME;
    }
}
