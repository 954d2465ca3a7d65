/*
 * Draws and handles input for a two-tab container screen over CrystallophoneMenu, whose currentTab
 * chooses the background, the hit areas and which clicks and scrolls are acted on. The modules tab
 * lays every OrbitalModule on a grid by its column and row, and shades each cell by the tier and
 * installed modules of the menu's modifier orbital stack. Tab clicks and module left-clicks pass
 * 0, 1 or 100 plus the module's enum index to m_105208_ with the menu's f_38840_. elementIndex is
 * a local preview choice of crystal, seeded in m_7856_, cycled by scroll or right-click, and read
 * only by the module tooltip.
 */
package it.callefen.exolith.client.gui;

import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.client.Keybinds;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.orbitals.data.OrbitalModule;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.tiles.menu.CrystallophoneMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Tab and slot geometry is recomputed by identical formulas in drawing, clicking and tooltip code,
 * so a change to a tab offset or grid constant must be made in all three places.
 */
public class CrystallophoneScreen extends AbstractContainerScreen<CrystallophoneMenu> {
    /**
     * Crafting background, and also the sheet holding both tab sprites at u 244 and 261.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("exolith", "textures/gui/crystallophone.png");
    /**
     * Modules background, plus the slot sprites from u 300 onward: v 0 for a module not installed,
     * v 19 for an installed one.
     */
    private static final ResourceLocation MODULES_TEXTURE = new ResourceLocation("exolith", "textures/gui/crystallophone_modules.png");
    /**
     * Drawn whole at 38 by 69 to the left of the panel on either tab.
     */
    private static final ResourceLocation ORBITAL_SLOTS_TEXTURE = new ResourceLocation("exolith", "textures/gui/orbital_slots.png");

    // --- COSTANTI DI STILE ---
    private static final Style STYLE_SPECTRAL = Style.f_131099_.m_178520_(0x9897D3);
    private static final Style STYLE_WHITE = Style.f_131099_.m_178520_(0xFFFFFF);
    private static final Style STYLE_GRAY = Style.f_131099_.m_178520_(0xAAAAAA);
    private static final Style STYLE_DARK = Style.f_131099_.m_178520_(0x666677);
    private static final Style STYLE_GOLD = Style.f_131099_.m_178520_(0xFFA200);
    private static final Style STYLE_WIP = Style.f_131099_.m_178520_(0xE67E22);

    // --- COORDINATE E DIMENSIONI DELLA GRIGLIA ---
    private static final int GRID_X = 40;
    private static final int GRID_Y = 32;
    /**
     * Pitch between grid cells; the drawn sprite and the hit box are both SLOT_SIZE - 1 = 19
     * pixels, leaving a one-pixel gap between neighbours.
     */
    private static final int SLOT_SIZE = 20;

    /**
     * Order fixes the scroll and right-click cycle and the n in the tooltip's (n/5) counter, which
     * is written as a literal 5.
     */
    private static final CrystalType[] ELEMENTS = {
            CrystalType.BLUE, CrystalType.RED, CrystalType.GREEN, CrystalType.YELLOW, CrystalType.WHITE
    };
    /**
     * Index into ELEMENTS for the previewed element; it stays in 0..4 because every update wraps
     * with % ELEMENTS.length.
     */
    private int elementIndex = 0;

    public CrystallophoneScreen(CrystallophoneMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 228 by 186 is the region drawn from each background sheet in m_7286_, since these fields
        // are passed there as the width and height.
        this.f_97726_ = 228;
        this.f_97727_ = 186;

        // Nascondiamo le etichette 'vanilla' del container spostandole fuori schermo
        this.f_97731_ = 1000;
        this.f_97729_ = 1000;
    }

    @Override
    protected void m_7856_() {
        // Runs the inherited setup first, then aligns the preview with the player's own crystal.
        super.m_7856_();
        // Sincronizzazione istantanea se il sistema capacità ha già caricato il dato
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // When the capability is missing or reports NONE, elementIndex keeps its current
            // value, which is 0 for a fresh screen.
            ExolithCapability cap = CapabilityRegistry.getCap(this.f_96541_.f_91074_);
            if (cap != null && cap.getCrystalType() != CrystalType.NONE) {
                // Linear search over the five entries; a crystal type not listed in ELEMENTS
                // leaves the index unchanged.
                for (int i = 0; i < ELEMENTS.length; i++) {
                    if (ELEMENTS[i] == cap.getCrystalType()) {
                        this.elementIndex = i; break;
                    }
                }
            }
        }
    }

    /**
     * True only while the menu's currentTab equals TAB_CRAFTING.
     */
    public boolean isCraftingTab() { return this.f_97732_.currentTab == CrystallophoneMenu.TAB_CRAFTING; }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling cycles the preview only on the modules tab, with the pointer over a module
        // cell, and when no OrbitalItem sits in the modifier slot.
        if (this.f_97732_.currentTab == CrystallophoneMenu.TAB_MODULES) {
            if (isHoveringAnyModule(mouseX, mouseY)) {
                ItemStack stack = this.f_97732_.getModifierOrbitalItem();
                if (stack.m_41619_() || !(stack.m_41720_() instanceof OrbitalItem)) {
                    // Only the sign of delta counts, so each event moves one step; the index moves
                    // opposite to dir, and adding ELEMENTS.length before % keeps it non-negative,
                    // e.g. index 0 with positive delta gives (0 - 1 + 5) % 5 = 4, WHITE.
                    int dir = (int) Math.signum(delta);
                    if (dir != 0) {
                        // Scroll inverso, con ciclo sugli elementi
                        this.elementIndex = (this.elementIndex - dir + ELEMENTS.length) % ELEMENTS.length;
                        playSound(SoundEvents.f_12490_.m_203334_(), 1.2f);
                        // Returning true consumes the event; every other case, including delta 0,
                        // falls to the inherited handler.
                        return true;
                    }
                }
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private boolean isHoveringModule(OrbitalModule module, double mouseX, double mouseY) {
        // Cell origin is the panel origin plus GRID_X/GRID_Y plus 20 pixels per column or row;
        // e.g. column 1, row 2 starts at offset (60, 72) and the 19-pixel box covers 60..78 on x
        // and 72..90 on y.
        int mx = this.f_97735_ + GRID_X + (module.getCol() * SLOT_SIZE);
        int my = this.f_97736_ + GRID_Y + (module.getRow() * SLOT_SIZE);
        return mouseX >= mx && mouseX < mx + (SLOT_SIZE - 1) && mouseY >= my && mouseY < my + (SLOT_SIZE - 1);
    }

    /**
     * True as soon as any module's cell contains the point; used to gate scroll cycling.
     */
    private boolean isHoveringAnyModule(double mouseX, double mouseY) {
        for (OrbitalModule mod : OrbitalModule.values()) {
            if (isHoveringModule(mod, mouseX, mouseY)) return true;
        }
        return false;
    }

    /**
     * Does nothing when f_96541_ is null; pitch 1.0 marks tab switches and left-clicks, 1.2 marks
     * crystal cycling.
     */
    private void playSound(SoundEvent sound, float pitch) {
        if (this.f_96541_ != null) this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(sound, pitch));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // f_97735_ and f_97736_ serve as the panel's left and top origin throughout the class.
        int x = this.f_97735_;
        int y = this.f_97736_;

        // 1. RENDERING MANUALE DEI TAB BUTTONS SOVRAPPOSTI
        renderTabs(graphics, x, y);

        // 2. SFONDO IN BASE AL TAB ATTIVO
        if (this.f_97732_.currentTab == CrystallophoneMenu.TAB_CRAFTING) {
            // The background comes after renderTabs, so it paints over any part of a tab that
            // overlaps the panel; both sheets are read from u, v 0 with a 400 by 300 sheet size.
            graphics.m_280163_(TEXTURE, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 400, 300);
        } else {
            graphics.m_280163_(MODULES_TEXTURE, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 400, 300);
            // The module sprites go on top of the modules background, so this must follow the draw
            // above.
            renderModulesGrid(graphics, x, y);
        }

        // Drawn last, on both tabs, 35 pixels left of the panel and 21 down.
        graphics.m_280163_(ORBITAL_SLOTS_TEXTURE, (x - 35), y + 21, 0.0F, 0.0F, 38, 69, 38, 69);
    }

    private void renderTabs(GuiGraphics graphics, int x, int y) {
        boolean isCrafting = this.f_97732_.currentTab == CrystallophoneMenu.TAB_CRAFTING;

        // The active tab sits 2 pixels above the panel top and the inactive one 2 below; e.g. with
        // y = 40 on the crafting tab, craftY = 38 and modY = 42.
        int craftY = y - (isCrafting ? 2 : -2); // Salgono se attivi
        int modY = y - (!isCrafting ? 2 : -2);

        // Crafting tab is 17 by 24 at x + 52 from u 244; the modules tab sits beside it at x + 70
        // from u 261.
        graphics.m_280163_(TEXTURE, x + 52, craftY, 244.0F, 0.0F, 17, 24, 400, 300);

        graphics.m_280163_(TEXTURE, x + 70, modY, 261.0F, 0.0F, 17, 24, 400, 300);
    }

    private void renderModulesGrid(GuiGraphics graphics, int x, int y) {
        // With no OrbitalItem in the modifier slot, tier stays 0 and EMPTY is used, so no module
        // shows as installed and every module requiring a tier above 0 is dimmed.
        ItemStack orbitalStack = this.f_97732_.getModifierOrbitalItem();

        int mTier = 0;
        ModulesComponent mComp = ModulesComponent.EMPTY;

        if (!orbitalStack.m_41619_() && orbitalStack.m_41720_() instanceof OrbitalItem orbital) {
            mTier = orbital.getTier();
            mComp = ModulesComponent.get(orbitalStack);
        }

        for (OrbitalModule module : OrbitalModule.values()) {
            // The +1 offsets draw the 19-pixel sprite one pixel right and down of its hit box
            // origin.
            int drawX = x + GRID_X + (module.getCol() * SLOT_SIZE) + 1;
            int drawY = y + GRID_Y + (module.getRow() * SLOT_SIZE) + 1;

            // Leggiamo dall'asset sprite PNG (colonne a partire da x=300)
            int spriteX = 300 + (module.getCol() * (SLOT_SIZE -1));
            // Sprite column follows the module's column at a 19-pixel stride from u 300, and the
            // row picks v 19 when installed or v 0 otherwise; e.g. column 2 installed reads from
            // (338, 19).
            int spriteY = mComp.hasModule(module.getId()) ? (SLOT_SIZE -1) : 0;

            // Modules above the orbital's tier get a dark bluish grey tint; the reset to 1.0 on
            // all four channels right after keeps the tint from reaching later draws.
            if (mTier < module.getRequiredTier()) graphics.m_280246_(0.35f, 0.35f, 0.4f, 1.0f);
            graphics.m_280163_(MODULES_TEXTURE, drawX, drawY, spriteX, spriteY, SLOT_SIZE - 1, SLOT_SIZE - 1, 400, 300);
            graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);

            // Tier 2 and higher modules get a small WIP label; the paired m_280168_ calls around
            // it apply the (drawX + 2, drawY + 2, 100) offset and 0.5 factors to this label only.
            if (module.getRequiredTier() >= 2) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(drawX + 2, drawY + 2, 100.0F);
                graphics.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
                graphics.m_280056_(this.f_96547_, "WIP", 0, 0, 0xFFE67E22, true);
                graphics.m_280168_().m_85849_();
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = this.f_97735_; int y = this.f_97736_;

        boolean isCrafting = this.f_97732_.currentTab == CrystallophoneMenu.TAB_CRAFTING;

        // Same tab geometry as renderTabs, so the hit areas move with the raised tab; each is 17
        // wide and 24 tall.
        int craftY = y - (isCrafting ? 2 : -2); // Salgono se attivi
        int modY = y - (!isCrafting ? 2 : -2);

        if (mouseX >= x + 52 && mouseX < x + 69 && mouseY >= craftY && mouseY < craftY + 24) {
            // Switching sets currentTab locally and sends 0 through m_105208_; clicking the tab
            // that is already active is not consumed here and continues to the module checks and
            // the inherited handler.
            if (this.f_97732_.currentTab != CrystallophoneMenu.TAB_CRAFTING) { this.f_97732_.currentTab = CrystallophoneMenu.TAB_CRAFTING; playSound(SoundEvents.f_12490_.m_203334_(), 1.0f); if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0); return true; }
        } else if (mouseX >= x + 70 && mouseX < x + 87 && mouseY >= modY && mouseY < modY + 24) {
            // Same for the modules tab, which sends 1.
            if (this.f_97732_.currentTab != CrystallophoneMenu.TAB_MODULES) { this.f_97732_.currentTab = CrystallophoneMenu.TAB_MODULES; playSound(SoundEvents.f_12490_.m_203334_(), 1.0f); if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 1); return true; }
        }

        if (this.f_97732_.currentTab == CrystallophoneMenu.TAB_MODULES) {
            OrbitalModule[] modules = OrbitalModule.values();
            // The loop index i doubles as the module id sent, so it depends on the order of
            // OrbitalModule.values().
            for (int i = 0; i < modules.length; i++) {
                OrbitalModule mod = modules[i];
                if (isHoveringModule(mod, mouseX, mouseY)) {
                    // Right-click cycles the preview forward, e.g. 4 wraps to 0, only when no
                    // OrbitalItem sits in the modifier slot; otherwise it falls through.
                    if (button == 1) { // TASTO DESTRO
                        ItemStack mStack = this.f_97732_.getModifierOrbitalItem();
                        if (mStack.m_41619_() || !(mStack.m_41720_() instanceof OrbitalItem)) {
                            // Cambiamo crystal verso DESTRA
                            this.elementIndex = (this.elementIndex + 1) % ELEMENTS.length;
                            playSound(SoundEvents.f_12490_.m_203334_(), 1.2f);
                            return true;
                        }
                    } else if (button == 0) { // TASTO SINISTRO
                        // The sound plays before the null checks, so when f_96541_ or f_91072_ is
                        // missing the sound still plays and the click goes on to the inherited
                        // handler.
                        playSound(SoundEvents.f_12490_.m_203334_(), 1.0f);
                        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                            // Sends 100 + i, keeping module ids apart from the 0 and 1 used for
                            // tabs; e.g. the third module sends 102.
                            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 100 + i);
                            return true;
                        }
                    }
                }
            }
        }
        // Anything not consumed above, including other mouse buttons on a cell, reaches the
        // inherited handler.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = this.f_97735_; int y = this.f_97736_;
        // L'area cliccabile adesso deve avere l'offset y anche qui.
        boolean isCrafting = this.f_97732_.currentTab == CrystallophoneMenu.TAB_CRAFTING;

        int craftY = y - (isCrafting ? 2 : -2); // Salgono se attivi
        int modY = y - (!isCrafting ? 2 : -2);

        // Tab tooltips take priority over module tooltips and the inherited one, each with a white
        // title and a grey description.
        if (mouseX >= x + 52 && mouseX < x + 69 && mouseY >= craftY && mouseY < craftY + 24) {
            drawCustomTooltip(graphics, List.of(Component.m_237115_("gui.exolith.crystallophone.tab.crafting.title").m_6270_(STYLE_WHITE), Component.m_237115_("gui.exolith.crystallophone.tab.crafting.desc").m_6270_(STYLE_GRAY)), mouseX, mouseY); return;
        } else if (mouseX >= x + 70 && mouseX < x + 87 && mouseY >= modY && mouseY < modY + 24) {
            drawCustomTooltip(graphics, List.of(Component.m_237115_("gui.exolith.crystallophone.tab.modules.title").m_6270_(STYLE_WHITE), Component.m_237115_("gui.exolith.crystallophone.tab.modules.desc").m_6270_(STYLE_GRAY)), mouseX, mouseY); return;
        }

        if (this.f_97732_.currentTab == CrystallophoneMenu.TAB_MODULES) {
            ItemStack mStack = this.f_97732_.getModifierOrbitalItem();
            // Tier comes from the item type alone, while the component is read only for a
            // non-empty stack; with no orbital the tier is 0, so max below becomes 0.
            int mTier = (mStack.m_41720_() instanceof OrbitalItem orbital) ? orbital.getTier() : 0;
            ModulesComponent mComp = ModulesComponent.EMPTY;
            if (!mStack.m_41619_() && mStack.m_41720_() instanceof OrbitalItem) mComp = ModulesComponent.get(mStack);

            // Stays NONE without a player or capability, in which case the active tag never
            // appears, since the shown element is never NONE.
            CrystalType playerCrystal = CrystalType.NONE;
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                ExolithCapability cap = CapabilityRegistry.getCap(this.f_96541_.f_91074_);
                if (cap != null) playerCrystal = cap.getCrystalType();
            }

            // null here means no OrbitalItem is present; buildModuleTooltip relies on that to
            // decide whether to show the scroll hint.
            CrystalType modOrbitalCrystal = null;
            if (mStack.m_41720_() instanceof OrbitalItem) modOrbitalCrystal = OrbitalItem.getCrystalType(mStack);

            for (OrbitalModule mod : OrbitalModule.values()) {
                if (isHoveringModule(mod, mouseX, mouseY)) {
                    boolean isInst = mComp.hasModule(mod.getId());
                    boolean isUnlock = mTier >= mod.getRequiredTier();
                    // Install capacity by tier: 1 gives 2, 2 gives 4, 3 or more gives 8, anything
                    // else 0; e.g. a tier 2 orbital holding 3 modules still has room, holding 4
                    // does not.
                    int max = (mTier == 1) ? 2 : (mTier == 2) ? 4 : (mTier >= 3) ? 8 : 0;
                    boolean canInst = mComp.modules().size() < max;

                    // Only the first hovered module gets a tooltip, and returning skips the
                    // inherited tooltip.
                    List<Component> tooltip = buildModuleTooltip(mod, isInst, isUnlock, mStack.m_41619_(), canInst, mComp.modules().size(), max, playerCrystal, modOrbitalCrystal);
                    drawCustomTooltip(graphics, tooltip, mouseX, mouseY);
                    return;
                }
            }
        }
        // Reached only when no tab and no module is hovered, or on the crafting tab.
        super.m_280072_(graphics, mouseX, mouseY);
    }

    // --- TOOLTIP PERSONALIZZATO CON CORNICE DOPPIA ---
    private void drawCustomTooltip(GuiGraphics graphics, List<Component> lines, int mouseX, int mouseY) {
        // Null or empty input draws nothing.
        if (lines == null || lines.isEmpty()) return;

        // Lines wrap at 200 pixels; height starts at 8 for top and bottom padding and grows 10 per
        // wrapped line and 4 per blank line.
        int maxWrapWidth = 200;
        List<FormattedCharSequence> wrappedLines = new ArrayList<>();
        int maxLineWidth = 0;
        int totalHeight = 8;

        // Any line whose string is empty is stored as a null entry, which the drawing loop reads
        // as a 4-pixel gap; its width is not measured.
        for (Component comp : lines) {
            // Le righe vuote diventano separatori più bassi
            if (comp.getString().isEmpty()) { wrappedLines.add(null); totalHeight += 4; continue; }
            // One component may wrap into several sequences, each adding 10 to the height and
            // counting toward the widest line.
            List<FormattedCharSequence> split = this.f_96547_.m_92923_(comp, maxWrapWidth);
            for (FormattedCharSequence seq : split) {
                wrappedLines.add(seq);
                maxLineWidth = Math.max(maxLineWidth, this.f_96547_.m_92724_(seq));
                totalHeight += 10;
            }
        }

        // Width is the widest line plus 5 pixels each side; e.g. two wrapped lines, one blank line
        // and one more text line give a height of 8 + 3 * 10 + 4 = 42.
        int width = maxLineWidth + 10;
        int height = totalHeight;

        // Default placement is 12 right of and 12 above the cursor.
        int renderX = mouseX + 12;
        int renderY = mouseY - 12;

        // If the box would come within 4 pixels of the right limit f_96543_ it flips to the left
        // of the cursor; x and y are then clamped to stay at least 4 pixels inside, with the top
        // clamp winning for boxes taller than the area.
        if (renderX + width > this.f_96543_ - 4) renderX = mouseX - width - 8;
        if (renderX < 4) renderX = 4;
        if (renderY + height > this.f_96544_ - 4) renderY = this.f_96544_ - height - 4;
        if (renderY < 4) renderY = 4;

        // The 400 depth offset lifts the box above what was drawn earlier, and the m_85849_ call
        // at the end undoes it.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);

        // Fondo scuro semitrasparente
        graphics.m_280509_(renderX, renderY, renderX + width, renderY + height, 0xF50F0E18);

        // Cornice esterna
        int borderOuter = 0xFF9897D3;
        // Outer frame: four 1-pixel edges on the box boundary.
        graphics.m_280509_(renderX, renderY, renderX + width, renderY + 1, borderOuter);
        graphics.m_280509_(renderX, renderY + height - 1, renderX + width, renderY + height, borderOuter);
        graphics.m_280509_(renderX, renderY + 1, renderX + 1, renderY + height, borderOuter);
        graphics.m_280509_(renderX + width - 1, renderY, renderX + width, renderY + height, borderOuter);

        // Cornice interna
        int borderInner = 0xFF28263D;
        // Inner frame: four 1-pixel edges inset by 2, leaving a 1-pixel strip of background
        // between the frames.
        graphics.m_280509_(renderX + 2, renderY + 2, renderX + width - 2, renderY + 3, borderInner);
        graphics.m_280509_(renderX + 2, renderY + height - 3, renderX + width - 2, renderY + height - 2, borderInner);
        graphics.m_280509_(renderX + 2, renderY + 2, renderX + 3, renderY + height - 2, borderInner);
        graphics.m_280509_(renderX + width - 3, renderY + 2, renderX + width - 2, renderY + height - 2, borderInner);

        // Text starts 4 below the top and 5 from the left, inside both frames; each component's
        // own style sets its colour over the white base.
        int textY = renderY + 4;

        for (FormattedCharSequence line : wrappedLines) {
            if (line == null) { textY += 4; continue; }
            graphics.m_280649_(this.f_96547_, line, renderX + 5, textY, 0xFFFFFFFF, false);
            textY += 10;
        }

        graphics.m_280168_().m_85849_();
    }

    /**
     * Colour for the element name in the tooltip; NONE or any type not listed falls back to white.
     */
    private Style getElementStyle(CrystalType el) {
        return switch (el) {
            case BLUE -> Style.f_131099_.m_178520_(0x4A90E2);
            case RED -> Style.f_131099_.m_178520_(0xE74C3C);
            case GREEN -> Style.f_131099_.m_178520_(0x2ECC71);
            case YELLOW -> Style.f_131099_.m_178520_(0xF1C40F);
            case WHITE -> Style.f_131099_.m_178520_(0xECF0F1);
            default -> STYLE_WHITE;
        };
    }

    /**
     * Builds the lines in a fixed order: title, category, blank, element block, blank, status
     * heading, one status line, then an optional scroll hint.
     */
    private List<Component> buildModuleTooltip(OrbitalModule module, boolean installed, boolean unlocked, boolean noOrbital, boolean canInstall, int current, int max, CrystalType playerCrystal, CrystalType modOrbitalCrystal) {
        List<Component> list = new ArrayList<>();

        // CATEGORIA
        String catKey = switch (module.getCol()) {
            // Category follows only the grid column, with every column beyond 2 treated as
            // passive.
            case 0 -> "gui.exolith.crystallophone.category.attack";
            case 1 -> "gui.exolith.crystallophone.category.defense";
            case 2 -> "gui.exolith.crystallophone.category.utility";
            default -> "gui.exolith.crystallophone.category.passive";
        };

        // All module keys derive from the enum name in lower case, so renaming a constant changes
        // every key it looks up.
        String baseKey = "module.exolith." + module.name().toLowerCase();

        // TITOLO
        MutableComponent titleComp = Component.m_237115_(baseKey + ".name").m_6270_(STYLE_WHITE.m_131136_(true))
                .m_7220_(Component.m_237113_(" [T" + module.getRequiredTier() + "]").m_6270_(STYLE_SPECTRAL));
        // Required tier 2 or above appends a bold WIP tag, matching the label drawn on the grid.
        if (module.getRequiredTier() >= 2) {
            titleComp.m_7220_(Component.m_237113_(" [WIP]").m_6270_(STYLE_WIP.m_131136_(true)));
        }
        list.add(titleComp);

        list.add(Component.m_237115_(catKey).m_6270_(STYLE_SPECTRAL));
        list.add(Component.m_237119_());

        // These three modules use one shared text instead of per-element text, and never show the
        // element selector or the scroll hint.
        boolean isUniversal = (module == OrbitalModule.DEFENSE_3 || module == OrbitalModule.UTILITY_3 || module == OrbitalModule.PASSIVE_3);

        if (isUniversal) {
            list.add(
                    Component.m_237113_("★ ").m_6270_(STYLE_GOLD)
                            .m_7220_(Component.m_237115_(baseKey + ".universal.name").m_6270_(STYLE_WHITE.m_131136_(true)))
                            .m_7220_(Component.m_237113_(" (").m_6270_(STYLE_DARK))
                            .m_7220_(Component.m_237115_("gui.exolith.crystallophone.universal_element").m_6270_(STYLE_SPECTRAL))
                            .m_7220_(Component.m_237113_(")").m_6270_(STYLE_DARK))
            );
            list.add(Component.m_237115_(baseKey + ".universal.desc").m_6270_(STYLE_GRAY));
        } else {
            boolean hasCrystal = (modOrbitalCrystal != null && modOrbitalCrystal != CrystalType.NONE);
            // An orbital with a crystal other than NONE fixes the element shown; otherwise the
            // local preview choice is used.
            CrystalType showElement = hasCrystal ? modOrbitalCrystal : ELEMENTS[elementIndex];
            String elName = showElement.name().toLowerCase();
            Style elStyle = getElementStyle(showElement);
            boolean isMatch = (showElement == playerCrystal);

            // The preview form is framed by arrows and shows the position as (elementIndex + 1)/5,
            // e.g. index 2 shows (3/5), while a fixed crystal shows only the element and module
            // names.
            MutableComponent crystalHeader = hasCrystal ? Component.m_237115_("crystal.exolith." + elName).m_6270_(elStyle.m_131136_(true)).m_7220_(Component.m_237113_(": ").m_6270_(elStyle)).m_7220_(Component.m_237115_(baseKey + "." + elName + ".name").m_6270_(STYLE_WHITE.m_131136_(true))) : Component.m_237113_("◀ ").m_6270_(STYLE_GOLD).m_7220_(Component.m_237115_("crystal.exolith." + elName).m_6270_(elStyle.m_131136_(true))).m_7220_(Component.m_237113_(": ").m_6270_(elStyle)).m_7220_(Component.m_237115_(baseKey + "." + elName + ".name").m_6270_(STYLE_WHITE.m_131136_(true))).m_7220_(Component.m_237113_(" (" + (elementIndex + 1) + "/5) ▶").m_6270_(STYLE_GOLD));
            // The active tag is added when the shown element equals the player's crystal.
            if (isMatch) crystalHeader.m_7220_(Component.m_237113_(" [").m_6270_(STYLE_DARK)).m_7220_(Component.m_237115_("gui.exolith.crystallophone.active_tag").m_6270_(STYLE_SPECTRAL.m_131136_(true))).m_7220_(Component.m_237113_("]").m_6270_(STYLE_DARK));
            list.add(crystalHeader);

            // Descrizione con il tasto dell'azione orbitale
            if (baseKey.contains("utility_1")) {
                // The utility_1 description takes the ORBITAL_ACTION key's display name, in bold,
                // as its argument.
                list.add(Component.m_237110_(baseKey + "." + elName + ".desc", new Object[]{"§l" + Keybinds.ORBITAL_ACTION.getKey().m_84875_().getString()}).m_6270_(STYLE_GRAY));
            } else {
                list.add(Component.m_237115_(baseKey + "." + elName + ".desc").m_6270_(STYLE_GRAY));
            }
        }

        list.add(Component.m_237119_());
        list.add(Component.m_237115_("gui.exolith.crystallophone.status").m_6270_(STYLE_SPECTRAL));
        // Only the first matching status is shown, checked in order: no orbital, locked by tier,
        // installed, room left as current/max, or limit reached as max/max.
        if (noOrbital) list.add(Component.m_237115_("gui.exolith.crystallophone.status.need_orbital").m_6270_(STYLE_DARK));
        else if (!unlocked) list.add(Component.m_237110_("gui.exolith.crystallophone.status.locked", new Object[]{module.getRequiredTier()}).m_6270_(STYLE_DARK));
        else if (installed) list.add(Component.m_237115_("gui.exolith.crystallophone.status.installed").m_6270_(STYLE_WHITE));
        else if (canInstall) list.add(Component.m_237110_("gui.exolith.crystallophone.status.available", new Object[]{current, max}).m_6270_(STYLE_WHITE));
        else list.add(Component.m_237110_("gui.exolith.crystallophone.status.limit", new Object[]{max, max}).m_6270_(STYLE_DARK));

        // The hint shows only when no OrbitalItem is present, the same condition under which
        // scrolling and right-clicking cycle the element.
        if (!isUniversal && modOrbitalCrystal == null) {
            list.add(Component.m_237113_("§8[").m_7220_(Component.m_237115_("gui.exolith.crystallophone.scroll_hint")).m_7220_(Component.m_237113_("§8]")));
        }
        return list;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs first so everything else draws over it, and the tooltip method runs last
        // so it sits above all that super draws.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
