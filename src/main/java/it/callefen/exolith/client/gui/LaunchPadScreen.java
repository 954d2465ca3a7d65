/*
 * Client screen for the launch pad menu. In one background pass it draws the dispenser texture, a
 * gray panel, a framed fuel slot with an alternating ghost item while the check on menu index 0
 * holds, a 3x3 grid of frames, a label, and a durability bar read from the menu's tile, all offset
 * from f_97735_ and f_97736_.
 */
package it.callefen.exolith.client.gui;

import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.tiles.LaunchPadTile;
import it.callefen.exolith.tiles.menu.LaunchPadMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LaunchPadScreen extends AbstractContainerScreen<LaunchPadMenu> {

    private static final ResourceLocation GUI =
            new ResourceLocation("minecraft", "textures/gui/container/dispenser.png");

    private static final int TEXT_COLOR = 0x404040;

    public LaunchPadScreen(LaunchPadMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;

        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        graphics.m_280218_(GUI, x, y, 0, 0, f_97726_, f_97727_);

        int panelX = x + 7, panelY = y + 16;
        int panelW = 162,   panelH = 55;
        // ORing in 0xFF000000 forces the top (alpha) byte to full, so the gray panel is opaque.
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xC6C6C6 | 0xFF000000);

        int fuelX = x + 20, fuelY = y + 30;
        graphics.m_280218_(GUI, fuelX - 1, fuelY - 1, 61, 16, 18, 18);

        if (this.f_97732_.m_38853_(0).m_7993_().m_41619_()) {
            // Integer division by 1500 gives a counter whose parity flips every 1.5 s: 0–1499 ms
            // is even and shows the propellant, 1500–2999 ms is odd and shows the helium canister.
            boolean showMain = (System.currentTimeMillis() / 1500L) % 2 == 0;
            ItemStack ghost  = showMain
                    ? new ItemStack(ItemRegistry.STELLAR_PROPELLANT.get())
                    : new ItemStack(ItemRegistry.CANISTER_HELIUM_3.get());
            graphics.m_280203_(ghost, fuelX, fuelY);
            graphics.m_280509_(fuelX, fuelY, fuelX + 16, fuelY + 16, 0x88C6C6C6);
        }

        // The grid uses an 18-pixel pitch from (x+94, y+19), so row 2, col 1 lands at (x+112,
        // y+55).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int sx = x + 94 + col * 18;
                int sy = y + 19 + row * 18;
                graphics.m_280218_(GUI, sx - 1, sy - 1, 61, 16, 18, 18);
            }
        }

        graphics.m_280614_(f_96547_,
                Component.m_237115_("gui.exolith.launch_pad.fuel"),
                x + 10, y + 18, TEXT_COLOR, false);

        LaunchPadTile tile = this.f_97732_.getTile();
        if (tile != null) {
            int dur = tile.getDurability();
            // Durability is treated as a percentage of the 65-pixel track: 40 gives (int)(65 *
            // 0.4) = 26 pixels, and it takes the middle color because 40 is above 20 but not above
            // 50.
            int barW = (int) (65 * (dur / 100f));
            int barColor = dur > 50 ? 0xFF22AA44 : dur > 20 ? 0xFFFFAA00 : 0xFFCC2222;

            // The full-width track is drawn first so the colored fill drawn next covers its left
            // part.
            graphics.m_280509_(x + 10, y + 54, x + 10 + 65, y + 61, 0xFF555555);
            graphics.m_280509_(x + 10, y + 54, x + 10 + barW, y + 61, barColor);
            graphics.m_280614_(f_96547_,
                    Component.m_237110_("gui.exolith.launch_pad.durability", dur),
                    x + 10, y + 62, TEXT_COLOR, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
