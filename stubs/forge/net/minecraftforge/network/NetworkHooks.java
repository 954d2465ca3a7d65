// Stand-in for Forge's NetworkHooks (not available here): opens a menu on the server and its twin and screen on the client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerId;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(pos);
        open(player, provider, buf);
    }

    // data may be null (plain Player.m_5893_): the client factory then gets a null buffer.
    public static void open(ServerPlayer player, MenuProvider provider, FriendlyByteBuf data) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        containerId = containerId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null) MenuScreens.open(menu.m_6772_().create(containerId, local.m_150109_(), data), provider.m_5446_());
    }
}
