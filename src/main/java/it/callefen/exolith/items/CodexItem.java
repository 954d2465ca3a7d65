/*
 * An item that stacks to one and, when used, opens the CodexScreen, doing the screen work only on
 * the client and otherwise returning the parent's result.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.client.gui.CodexScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

public class CodexItem extends ColoredItem {

    public CodexItem() {
        // Stack limit of one, common rarity, and fixed ARGB start and end colors for the
        // IColoredItem gradient.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON), 0xFFBC80E5, 0xFF42194E);
    }

    @Override
    @NotNull
    public InteractionResultHolder<ItemStack> m_7203_(Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        // f_46443_ marks the client side, so the screen only opens there; both sides still return
        // the parent's result.
        if(level.f_46443_) {
            openCodexScreen();
        }
        return super.m_7203_(level, player, hand);
    }

    @OnlyIn(Dist.CLIENT)
    private void openCodexScreen() {
        Minecraft mc = Minecraft.m_91087_();
        // Skips opening when a CodexScreen is already showing, so repeated use does not replace
        // the open screen with a fresh one.
        if (!(mc.f_91080_ instanceof CodexScreen)) {
            mc.m_91152_(new CodexScreen());
        }
    }

}
