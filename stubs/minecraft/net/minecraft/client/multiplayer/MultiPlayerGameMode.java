// Stand-in for Minecraft's MultiPlayerGameMode (no connection here): runs container clicks on the client menu and hands them to the host's server link.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public interface ServerLink {
        void buttonClick(int containerId, int buttonId);
        void slotClick(int containerId, int slotId, int button, ClickType type);
        void closeContainer(int containerId);
    }

    public ServerLink link;

    public void m_105208_(int containerId, int buttonId) {
        if (link != null) link.buttonClick(containerId, buttonId);
    }

    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != containerId) return;
        menu.m_150399_(slotId, button, type, player);
        if (link != null) link.slotClick(containerId, slotId, button, type);
    }

    public void closeContainer(int containerId) {
        if (link != null) link.closeContainer(containerId);
    }
}
