/*
 * Models and draws one page of an in-game codex book: a title banner, wrapped two-tone text, a set
 * of crafting recipes that rotates, or a small grid of items. Which of these appear depends on the
 * page's Type and on which fields are filled. Callers fill the page through setText, setStats,
 * addCraft or setCraftEntries and the public fields, call tick repeatedly to drive the recipe
 * rotation, render to draw, and mouseClickedCraftArrows to step through recipes by hand. Recipe
 * grids are rebuilt on every draw by searching the client level's recipe manager for the first
 * recipe whose output matches the shown stack. Click testing recomputes the arrow layout that
 * render uses, so the two must change together.
 */
package it.callefen.exolith.client.gui.data;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.exolith.data.CrystallophoneRecipe;
import it.callefen.exolith.data.TranslationHandler;
import it.callefen.exolith.registry.BlockRegistry;
import it.callefen.exolith.registry.RecipeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaternionf;

public class CodexPage {

    /**
     * render only draws recipes for CRAFTING when craftEntries is not empty, and only draws the
     * item grid for ITEMS when items is not empty; in every other case it draws just the title and
     * text.
     */
    public enum Type {TITLE, TEXT, CRAFTING, ITEMS}

    public enum CraftType {STANDARD, CRYSTALLOPHONE}

    /**
     * Pairs a result stack with the grid layout and station used to show how it is made.
     */
    public record CraftEntry(ItemStack stack, CraftType craftType) {}

    public static final ResourceLocation TITLE_TEX = new ResourceLocation("exolith", "textures/gui/title.png");
    public static final ResourceLocation CRAFTING_TEX = new ResourceLocation("exolith", "textures/gui/crafting.png");
    public static final ResourceLocation CRAFTING_CRYSTALLO_TEX = new ResourceLocation("exolith", "textures/gui/crafting_crystallophone.png");
    public static final ResourceLocation ITEM_WIDGET_TEX = new ResourceLocation("exolith", "textures/gui/item_widget.png");
    public static final ResourceLocation NEXT_CRAFT = new ResourceLocation("exolith", "textures/gui/next_craft.png");
    public final Type type;
    public String titleKey = "";
    public List<FormattedCharSequence> lines = new ArrayList<>();
    /**
     * Starts as the same list object as lines, so it sees every clear and addAll that setText
     * does; assigning a new list to lines would break that link.
     */
    public List<FormattedCharSequence> preCalculatedLines = lines;

    public List<CraftEntry> craftEntries = new ArrayList<>();
    /**
     * Index into craftEntries; setCraftEntries resets it to 0, and getCurrentCraft clamps it so an
     * index past the end shows the last entry.
     */
    public int currentRecipeIndex = 0;
    /**
     * Set to 100 by an arrow click; while positive, tick only counts it down, so automatic
     * rotation waits 100 tick calls after a manual change.
     */
    private int pauseTimer = 0;
    /**
     * Counts tick calls since the last automatic advance; it is not reset by clicks, so rotation
     * resumes from where it stopped.
     */
    private int rotationTimer = 0;
    /**
     * When m_41619_ is false for this stack, a CRAFTING page shows two standard grids, this item
     * above and the current craft below, with no arrows or pedestal.
     */
    public ItemStack upTargetItem = ItemStack.f_41583_;
    public List<ItemStack> items = new ArrayList<>();

    /**
     * Text is drawn in COLOR_LIGHT one pixel right and down, then in COLOR_DARK on top, giving an
     * embossed look.
     */
    public static final int COLOR_LIGHT = 0xD5AB83;
    public static final int COLOR_DARK = 0x966F4C;

    public CodexPage(Type type) {
        this.type = type;
    }

    public void addCraft(ItemStack stack, CraftType craftType) {
        // Stacks for which m_41619_ is true are skipped; duplicates are kept and the rotation
        // index is left as it is.
        if (!stack.m_41619_()) craftEntries.add(new CraftEntry(stack, craftType));
    }

    /**
     * Copies the given entries into the page's own list, so later changes to the argument do not
     * affect the page; the timers are not reset.
     */
    public void setCraftEntries(List<CraftEntry> entries) {
        this.craftEntries.clear();
        this.craftEntries.addAll(entries);
        this.currentRecipeIndex = 0;
    }

    public void setText(String text) {
        lines.clear();
        // Null or empty text leaves the page with no lines, which makes render use the pedestal
        // layout for crafting pages.
        if (text != null && !text.isEmpty()) {
            Minecraft mc = Minecraft.m_91087_();
            Component component = Component.m_264568_(text, text);
            // Lines are wrapped to 136 pixels, and render steps 9 pixels per line.
            lines.addAll(mc.f_91062_.m_92923_(component, 136));
        }
    }
    /**
     * Filled only by setStats and drawn only on the crafting layout that has no body text.
     */
    public List<FormattedCharSequence> statsLines = new ArrayList<>();
    public void setStats(String statsKey) {
        statsLines.clear();
        if (statsKey != null && !statsKey.isEmpty()) {
            Minecraft mc = Minecraft.m_91087_();
            Component header = Component.m_264568_(statsKey, "");
            // The component's resolved string is compared to the key itself; when they match or
            // the result is blank, statsLines stays empty and no stats card is drawn.
            String translated = header.getString();
            // Only show stats when the key actually has a translation
            if (!translated.trim().isEmpty() && !translated.equals(statsKey)) {
                // Wrapped to 126 pixels so the lines fit the 120-pixel card plus its small indent.
                statsLines.addAll(mc.f_91062_.m_92923_(header, 126));
            }
        }
    }

    public void tick() {
        // With zero or one recipe there is nothing to rotate, so the timers stay frozen.
        if (craftEntries.size() <= 1) return;
        if (pauseTimer > 0) {
            pauseTimer--;
            return;
        }
        rotationTimer++;
        // Example: three entries at index 2 advance after 60 calls to (2 + 1) % 3 = 0, wrapping
        // back to the first.
        if (rotationTimer >= 60) {
            rotationTimer = 0;
            currentRecipeIndex = (currentRecipeIndex + 1) % craftEntries.size();
        }
    }

    public CraftEntry getCurrentCraft() {
        if (craftEntries.isEmpty()) return null;
        // Returns null only for an empty list; the clamp guards against an index left past the
        // end.
        return craftEntries.get(Math.min(currentRecipeIndex, craftEntries.size() - 1));
    }

    public void render(GuiGraphics graphics, int x, int y, float mouseX, float mouseY, int pageIndex) {
        Minecraft mc = Minecraft.m_91087_();
        boolean hasTitle = titleKey != null && !titleKey.isEmpty();
        // Body text starts 40 pixels down under a title banner, otherwise 24, and each line takes
        // 9 pixels.
        int textStartY = hasTitle ? y + 40 : y + 24;
        int textHeight = lines.size() * 9;

        if (type == Type.CRAFTING && !craftEntries.isEmpty()) {
            CraftEntry craft = getCurrentCraft();
            if (craft == null) return;
            
            if (!upTargetItem.m_41619_()) {
                if (hasTitle) renderTitle(graphics, mc, x, y, titleKey);
                int topY = hasTitle ? y + 40 : y + 35;
                int bottomY = hasTitle ? y + 104 : y + 98;
                int craftingX = x + 23;
                renderStandardCrafting(graphics, mc, upTargetItem, craftingX, topY, mouseX, mouseY);
                renderStandardCrafting(graphics, mc, craft.stack(), craftingX, bottomY, mouseX, mouseY);
            } else {
                int craftingX = x + 21;

                // Without body text the page gets the crafting-method heading, a spinning model of
                // the result, the grid at y + 74, arrows 68 below it, and stats 6 pixels under the
                // arrows.
                if (lines.isEmpty()) {
                    renderCustomTitle(graphics, mc, x, y, Component.m_237115_("gui.exolith.crafting_method"));
                    renderPedestal(graphics, mc, x + 76, y + 46, craft.stack());

                    int craftingY = y + 74;
                    if (craft.craftType() == CraftType.CRYSTALLOPHONE) {
                        renderCrystallophoneCrafting(graphics, mc, craft.stack(), craftingX, craftingY, mouseX, mouseY);
                    } else {
                        renderStandardCrafting(graphics, mc, craft.stack(), craftingX, craftingY, mouseX, mouseY);
                    }
                    renderCraftArrows(graphics, mc, craftingX, craftingY + 68, mouseX, mouseY);
                    if (!statsLines.isEmpty()) {renderStatsCard(graphics, mc, x + 16, craftingY + 74);}
                } else {
                    if (hasTitle) renderTitle(graphics, mc, x, y, titleKey);
                    int craftingY = Math.max(textStartY + textHeight, y + 84);
                    if (craft.craftType() == CraftType.CRYSTALLOPHONE) {
                        renderCrystallophoneCrafting(graphics, mc, craft.stack(), craftingX, craftingY, mouseX, mouseY);
                    } else {
                        renderStandardCrafting(graphics, mc, craft.stack(), craftingX, craftingY, mouseX, mouseY);
                    }
                    renderCraftArrows(graphics, mc, craftingX, craftingY + 68, mouseX, mouseY);
                }
            }
        } else {
            // Covers every non-crafting page and crafting pages whose craftEntries is empty.
            if (hasTitle) renderTitle(graphics, mc, x, y, titleKey);
            if (type == Type.ITEMS && !items.isEmpty()) {
                renderItemList(graphics, mc, x, y, mouseX, mouseY, textStartY + textHeight);
            }
        }

        // Text is drawn last, after all the layouts above, so it lies over anything drawn earlier
        // in the same area.
        if (!lines.isEmpty()) {
            int textY = textStartY;
            for (FormattedCharSequence line : lines) {
                graphics.m_280649_(mc.f_91062_, line, x + 15, textY, COLOR_LIGHT, false);
                graphics.m_280649_(mc.f_91062_, line, x + 14, textY - 1, COLOR_DARK, false);
                textY += 9;
            }
        }
    }

    private void renderStatsCard(GuiGraphics graphics, Minecraft mc, int x, int y) {
        int cardW = 120;
        int lineH = 9;
        // A 1-pixel rule across the card width in a translucent brown (alpha 0x33) separates the
        // stats from the arrows.
        graphics.m_280509_(x, y, x + cardW, y + 1, 0x33966F4C);

        Component headerComp = Component.m_237115_("gui.exolith.characteristics");
        graphics.m_280614_(mc.f_91062_, headerComp, x + 2, y + 4, COLOR_LIGHT, false);
        graphics.m_280614_(mc.f_91062_, headerComp, x + 1, y + 3, COLOR_DARK, false);

        // Stat lines start 14 pixels below the card top, leaving room for the header, then step 9
        // pixels each.
        int currentY = y + 4 + 10;
        for (FormattedCharSequence line : statsLines) {
            graphics.m_280649_(mc.f_91062_, line, x + 2, currentY, COLOR_LIGHT, false);
            graphics.m_280649_(mc.f_91062_, line, x + 1, currentY - 1, COLOR_DARK, false);
            currentY += lineH;
        }
    }

    private void renderPedestal(GuiGraphics graphics, Minecraft mc, int cx, int cy, ItemStack stack) {
        // Needs a loaded level, both for world time and for resolving the item model.
        if (stack.m_41619_() || mc.f_91073_ == null) return;

        PoseStack poseStack = graphics.m_280168_();
        long time = mc.f_91073_.m_46467_();

        // The 18-pixel widget frame is drawn flat before the model, so the model appears on top of
        // it.
        graphics.m_280163_(ITEM_WIDGET_TEX, cx - 9, cy - 5, 0, 0, 18, 18, 18, 18);

        poseStack.m_85836_();
        // The z offset of 120 lifts the model above the flat GUI layer; the negative Y scale flips
        // the model upright, since GUI Y grows downward.
        poseStack.m_252880_(cx, cy + 4, 120);
        poseStack.m_85841_(18.0f, -18.0f, 18.0f);
        
        // Slow spin driven by world time, tilted slightly toward the viewer
        float angleY = (time * 2.0f) % 360;
        Quaternionf quaternion = new Quaternionf();
        // Angle is world time times 2, modulo 360; for example time 200 gives 400 % 360 = 40
        // degrees, added to a fixed 20-degree tilt on X.
        quaternion.rotationXYZ((float) Math.toRadians(20.0), (float) Math.toRadians(angleY), 0.0f);
        poseStack.m_252781_(quaternion);
        
        Lighting.m_166384_();
        BakedModel model = mc.m_91291_().m_174264_(stack, mc.f_91073_, null, 0);
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        mc.m_91291_().m_115143_(stack, ItemDisplayContext.GUI, false, poseStack, bufferSource, 15728880, OverlayTexture.f_118083_, model);
        // The buffer is flushed before lighting is restored and the pose is popped, so the model
        // is drawn with the spin, scale and item lighting still in place.
        bufferSource.m_109911_();
        Lighting.m_84931_();
        poseStack.m_85849_();

        Component itemName = stack.m_41786_();
        int nameW = mc.f_91062_.m_92852_(itemName);
        // The item name is centered under the pedestal, with the same two-pass shading as the body
        // text.
        graphics.m_280614_(mc.f_91062_, itemName, cx - nameW / 2 + 1, cy + 18, COLOR_LIGHT, false);
        graphics.m_280614_(mc.f_91062_, itemName, cx - nameW / 2, cy + 17, COLOR_DARK, false);
    }

    /**
     * Centers the formatted title over a 134-pixel banner that starts at x + 16; a 60-pixel title
     * starts at x + 16 + (134 - 60) / 2 = x + 53.
     */
    private void renderCustomTitle(GuiGraphics graphics, Minecraft mc, int x, int y, Component subtitle) {
        graphics.m_280163_(TITLE_TEX, x + 16, y + 30, 0, 0, 134, 7, 134, 7);
        Component fullTitle = Component.m_237110_("gui.exolith.page_title", subtitle);
        int titleWidth = mc.f_91062_.m_92852_(fullTitle);
        int titleCenterX = x + 16 + (134 - titleWidth) / 2;
        graphics.m_280614_(mc.f_91062_, fullTitle, titleCenterX + 1, y + 23, COLOR_LIGHT, false);
        graphics.m_280614_(mc.f_91062_, fullTitle, titleCenterX, y + 22, COLOR_DARK, false);
    }

    private void renderTitle(GuiGraphics graphics, Minecraft mc, int x, int y, String titleKey) {
        // The key is resolved through TranslationHandler and passed in as literal text, then
        // wrapped by the page title format.
        renderCustomTitle(graphics, mc, x, y, Component.m_237113_(TranslationHandler.translate(titleKey)));
    }

    private void renderCraftArrows(GuiGraphics graphics, Minecraft mc, int craftingX, int yRow, float mouseX, float mouseY) {
        if (craftEntries.size() <= 1) return;
        
        // Both arrows come from one 38-pixel-wide sprite sheet: the left arrow uses u = 0, the
        // right one u = 19. They sit from 32 to 13 pixels left and from 13 to 32 pixels right of
        // the row center.
        int rowCenterX = craftingX + 55 ;
        int leftX = rowCenterX - 32;
        int rightX = rowCenterX + 13;

        graphics.m_280163_(NEXT_CRAFT, leftX, yRow, 0, 0, 19, 11, 38, 11);
        graphics.m_280163_(NEXT_CRAFT, rightX, yRow, 19, 0, 19, 11, 38, 11);

        // The counter is one-based, so index 0 of three entries shows 1 and 3.
        Component countText = Component.m_237110_("gui.exolith.craft_counter", currentRecipeIndex + 1, craftEntries.size());
        int textWidth = mc.f_91062_.m_92852_(countText);
        int textX = rowCenterX - textWidth / 2;
        
        graphics.m_280614_(mc.f_91062_, countText, textX + 1, yRow + 2, COLOR_LIGHT, false);
        graphics.m_280614_(mc.f_91062_, countText, textX, yRow + 1, COLOR_DARK, false);
    }

    public boolean mouseClickedCraftArrows(int x, int y, double mouseX, double mouseY) {
        // Returns false without consuming the click when there is nothing to step through.
        if (craftEntries.size() <= 1) return false;

        int craftingX = x + 21;
        int textStartY = (titleKey != null && !titleKey.isEmpty()) ? y + 40 : y + 24;
        int textHeight = lines.size() * 9;
        
        // Must mirror the arrow position used in render
        int craftingY;
        if (lines.isEmpty()) {
            craftingY = y + 74;
        } else {
            craftingY = Math.max(textStartY + textHeight, y + 84);
        }
        
        int yRow = craftingY + 68;
        int rowCenterX = craftingX + 55;
        int leftX = rowCenterX - 32;
        int rightX = rowCenterX + 13;

        // Bounds are inclusive, so each hit area covers one pixel more than the 19-by-11 sprite in
        // each direction.
        if (mouseX >= leftX && mouseX <= leftX + 19 && mouseY >= yRow && mouseY <= yRow + 11) {
            // Adding the size before the modulo keeps the result non-negative: index 0 of four
            // becomes (0 - 1 + 4) % 4 = 3.
            currentRecipeIndex = (currentRecipeIndex - 1 + craftEntries.size()) % craftEntries.size();
            pauseTimer = 100;
            playClickSound();
            return true;
        }
        if (mouseX >= rightX && mouseX <= rightX + 19 && mouseY >= yRow && mouseY <= yRow + 11) {
            currentRecipeIndex = (currentRecipeIndex + 1) % craftEntries.size();
            pauseTimer = 100;
            playClickSound();
            return true;
        }
        return false;
    }

    private void playClickSound() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            // Plays SoundEvents.f_12490_ through the sound manager, passing 1.4F to
            // SimpleSoundInstance.m_263171_.
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.4F));
        }
    }

    private void renderStandardCrafting(GuiGraphics graphics, Minecraft mc, ItemStack result, int x, int y, float mouseX, float mouseY) {
        if (mc.f_91073_ == null) return;

        int craftingGridX = x + 4;
        int craftingGridY = y + 4;
        // The grid texture is drawn 4 pixels in from the given origin, and ingredient slots are
        // measured from that corner.
        graphics.m_280163_(CRAFTING_TEX, craftingGridX, craftingGridY, 0, 0, 101, 58, 101, 58);

        int stationX = x + 88;
        int stationY = y + 48;
        graphics.m_280163_(ITEM_WIDGET_TEX, stationX - 1, stationY - 1, 0, 0, 18, 18, 18, 18);
        // The station icon is always Blocks.f_50091_, whatever recipe is found, and shows its
        // tooltip when hovered.
        graphics.m_280203_(new ItemStack(Blocks.f_50091_), stationX, stationY);
        
        if (mouseX >= stationX && mouseX <= stationX + 16 && mouseY >= stationY && mouseY <= stationY + 16) {
            graphics.m_280153_(mc.f_91062_, new ItemStack(Blocks.f_50091_), (int) mouseX, (int) mouseY);
        }

        // The search scans every recipe of this type on every draw; the first one whose output
        // matches the result by ItemStack.m_41656_ is used.
        Optional<CraftingRecipe> recipe = mc.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)
                .stream().filter(r -> ItemStack.m_41656_(r.m_8043_(mc.f_91073_.m_9598_()), result)).findFirst();

        int slotSize = 18;
        int slotPadding = 2;

        // When no recipe matches, only the result slot is drawn, leaving the grid empty.
        if (recipe.isPresent()) {
            NonNullList<Ingredient> ingredients = recipe.get().m_7527_();
            // Ingredient i goes to row i / width and column i % width, 20 pixels apart, where width
            // is the shaped recipe's width or 3 otherwise. For example, with width 3, i = 5
            // lands at (41, 21) from the grid corner. Anything past the ninth ingredient is
            // ignored.
            int width = recipe.get() instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
            for (int i = 0; i < ingredients.size() && i < 9; i++) {
                int row = i / width;
                int col = i % width;
                int slotX = craftingGridX + 1 + col * (slotSize + slotPadding);
                int slotY = craftingGridY + 1 + row * (slotSize + slotPadding);
                ItemStack[] matches = ingredients.get(i).m_43908_();
                // Only the first matching stack of each ingredient is shown; an ingredient with no
                // matching stacks leaves its slot blank.
                if (matches.length > 0) {
                    renderItemSlot(graphics, mc, matches[0], slotX, slotY, mouseX, mouseY);
                }
            }
        } 
        
        int resultX = x + 88;
        int resultY = y + 26;
        renderItemSlot(graphics, mc, result, resultX, resultY, mouseX, mouseY);
    }

    private void renderCrystallophoneCrafting(GuiGraphics graphics, Minecraft mc, ItemStack result, int x, int y, float mouseX, float mouseY) {
        if (mc.f_91073_ == null) return;

        // Unlike the standard grid, this texture is drawn at the origin itself, with no 4-pixel
        // inset.
        graphics.m_280163_(CRAFTING_CRYSTALLO_TEX, x, y, 0, 0, 110, 67, 110, 67);
        
        int stationX = x + 88;
        int stationY = y + 48;
        ItemStack phone = new ItemStack(BlockRegistry.CRYSTALLOPHONE.get());
        graphics.m_280163_(ITEM_WIDGET_TEX, stationX - 1, stationY - 1, 0, 0, 18, 18, 18, 18);
        graphics.m_280203_(phone, stationX, stationY);
        
        if (mouseX >= stationX && mouseX <= stationX + 16 && mouseY >= stationY && mouseY <= stationY + 16) {
            graphics.m_280153_(mc.f_91062_, phone, (int) mouseX, (int) mouseY);
        }

        Optional<CrystallophoneRecipe> recipe = mc.f_91073_.m_7465_().m_44013_(RecipeRegistry.CRYSTALLOPHONE_TYPE.get()).stream().filter(r -> ItemStack.m_41656_(r.m_8043_(mc.f_91073_.m_9598_()), result)).findFirst();

        if (recipe.isPresent()) {
            NonNullList<Ingredient> ingredients = recipe.get().m_7527_();
            // Slot offsets matching the crystallophone texture layout
            int[][] coords = {{0, 0}, {23, 3}, {46, 0}, {3, 23}, {23, 23}, {43, 23}, {0, 46}, {23, 43}, {46, 46}};
            // Offsets in coords are measured from a point 2 pixels inside the texture corner.
            int startX = x + 2;
            int startY = y + 2;

            // At most nine ingredients are placed, one per entry in coords, in recipe order.
            for (int i = 0; i < ingredients.size() && i < coords.length; i++) {
                int curX = startX + coords[i][0];
                int curY = startY + coords[i][1];
                ItemStack[] matches = ingredients.get(i).m_43908_();
                if (matches.length > 0) {
                    renderItemSlot(graphics, mc, matches[0], curX, curY, mouseX, mouseY);
                }
            }
        }
        
        int resultX = x + 88;
        int resultY = y + 26;
        renderItemSlot(graphics, mc, result, resultX, resultY, mouseX, mouseY);
    }

    private void renderItemList(GuiGraphics graphics, Minecraft mc, int x, int y, float mouseX, float mouseY, int endY) {
        int itemCount = items.size();
        if (itemCount == 0) return;

        // The layout assumes at most two rows of four; a ninth item or later lands on row 2 or
        // beyond, which gets no centering offset.
        int rowsNeeded = itemCount > 4 ? 2 : 1;
        int slotsPerRow = Math.min(itemCount, 4);
        
        // A short first row is centered by shifting 11 pixels, half the 22-pixel spacing, for each
        // missing slot; two items start at x + 36 + 22 = x + 58.
        int startX = x + 36 + (4 - slotsPerRow) * 11;
        
        // Without body text the grid is anchored near y + 80, dropping 14 more when there is only
        // one row; with text it starts 8 pixels below the text.
        int startY = lines.isEmpty() 
            ? y + 80 + (2 - rowsNeeded) * 14 
            : endY + 8;
        
        int spacing = 22;

        for (int i = 0; i < itemCount; i++) {
            ItemStack stack = items.get(i);
            
            int row = i / 4;
            int col = i % 4;
            
            int offsetX = 0;

            // Center the second row when it holds fewer than four items
            if (row == 1) {
                // Example: six items leave two in the second row, so it shifts (4 - 2) * 11 = 22
                // pixels.
                int itemsInRow = itemCount - 4;
                offsetX = (4 - itemsInRow) * (spacing / 2);
            }

            int slotX = startX + (col * spacing) + offsetX;
            int slotY = startY + (row * spacing);
            
            graphics.m_280163_(ITEM_WIDGET_TEX, slotX - 1, slotY - 1, 0, 0, 18, 18, 18, 18);
            renderItemSlot(graphics, mc, stack, slotX, slotY, mouseX, mouseY);

            // Counts appear only when m_41613_ is above 1, right-aligned at the slot's lower-right
            // corner.
            if (stack.m_41613_() > 1) {
                Component countText = Component.m_237113_(String.valueOf(stack.m_41613_()));
                int textWidth = mc.f_91062_.m_92852_(countText);

                int textX = slotX + 17 - textWidth;
                int textY = slotY + 17 - 8;

                graphics.m_280168_().m_85836_();
                // The z offset of 200 draws the count above the item model; the push and pop
                // restore the pose for the next slot.
                graphics.m_280168_().m_252880_(0, 0, 200);
                
                graphics.m_280614_(mc.f_91062_, countText, textX + 1, textY + 1, COLOR_DARK, false);
                graphics.m_280614_(mc.f_91062_, countText, textX, textY, COLOR_LIGHT, false);
                
                graphics.m_280168_().m_85849_();
            }
        }
    }

    private void renderItemSlot(GuiGraphics graphics, Minecraft mc, ItemStack stack, int x, int y, float mouseX, float mouseY) {
        // Draws the stack and shows its tooltip while the cursor is inside the inclusive 16-pixel
        // square; every slot, station and list item goes through this same hover rule.
        graphics.m_280203_(stack, x, y);
        if (mouseX >= x && mouseX <= x + 16 && mouseY >= y && mouseY <= y + 16) {
            graphics.m_280153_(mc.f_91062_, stack, (int) mouseX, (int) mouseY);
        }
    }
}
