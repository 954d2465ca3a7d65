/*
 * Shows a CodexNode as an open book: a drifting starfield and tinted smoke behind a centred
 * 314×191 book that shows two pages at a time, with page-turn arrows. m_7856_ rebuilds the star
 * list from a fixed seed each time the screen is set up. The render method draws the backdrop, the
 * book, the pages at pagesIndex and pagesIndex + 1, and then the arrows. Clicks go first to the
 * pages' craft arrows and then to the turn buttons. The book position and the arrow offsets are
 * written out in rendering and again in click handling, so both copies must change together.
 */
package it.callefen.exolith.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.exolith.client.gui.data.CodexNode;
import it.callefen.exolith.client.utils.AstroGuiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class CodexBookScreen extends Screen {

    public static final ResourceLocation GUI = new ResourceLocation("exolith", "textures/gui/gui.png");
    public static final ResourceLocation PAPER = new ResourceLocation("exolith", "textures/gui/paper.png");
    public static final ResourceLocation NEXT_PAGE = new ResourceLocation("exolith", "textures/gui/next_page.png");

    private static final ResourceLocation SMOKE_TEX =
            new ResourceLocation("exolith",
                    "textures/gui/smoke.png");

    /**
     * Opaque ARGB tints chosen at random for each star; the render loop replaces the top byte with
     * its own alpha, so only the low 24 bits are used.
     */
    private static final int[] STAR_COLORS = {
            0xFF9BB0FF, 0xFFAABFFF, 0xFFCAD8FF, 0xFFF8F9FF,
            0xFFFFF4EA, 0xFFFFE2B0, 0xFFFFAD60
    };

    public final int backgroundWidth = 314;
    public final int backgroundHeight = 191;
    private final Screen returnScreen;
    private final CodexNode node;

    /**
     * Index of the left page shown; the right page is pagesIndex + 1. It starts at 0 and only
     * moves by 2, so it stays even.
     */
    private int pagesIndex = 0;
    /**
     * Hover scales for the two arrows, kept between frames so they can ease toward their target.
     */
    private float leftScale = 1.0F;
    private float rightScale = 1.0F;

    private final List<Star> stars = new ArrayList<>();
    /**
     * Grows by 0.005 on each rendered frame rather than each tick, so drift speed follows the
     * frame rate; it drives the smoke and star parallax offsets.
     */
    private float driftTime = 0.0F;

    public CodexBookScreen(Screen returnScreen, CodexNode node) {
        super(Component.m_237119_());
        this.returnScreen = returnScreen;
        this.node = node;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        stars.clear();
        // The fixed seed gives the same field every time. The field covers 2.2 times the screen in
        // each direction, so drifting stars can wrap around without leaving gaps.
        Random r = new Random(133742L);
        float w = f_96543_ * 2.2F;
        float h = f_96544_ * 2.2F;
        for (int i = 0; i < 650; i++) {
            float x = r.nextFloat() * w;
            float y = r.nextFloat() * h;
            // dist measures how far a point lies from the diagonal through the field's centre.
            // Points farther than 0.45 w survive only when the extra roll is 0.35 or less, which
            // leaves a denser diagonal band.
            float dist = Math.abs(x - w / 2 - (y - h / 2));
            if (dist > w * 0.45f && r.nextFloat() > 0.35f) continue;
            int color = STAR_COLORS[r.nextInt(STAR_COLORS.length)];
            float speed = 0.01f + r.nextFloat() * 0.03f;
            float off = r.nextFloat() * 1000f;
            // Only loop indexes 601 to 649 can be big, if they survive the cut. Big stars have a
            // fixed alpha of 0.9 and use no random draw for it; the others get 0.2 to 0.8.
            boolean big = i > 600;
            float alpha = big ? 0.9f : 0.2f + r.nextFloat() * 0.6f;
            // The parallax layer cycles with the index, so drift offsets are scaled by 0.015,
            // 0.035 or 0.06.
            float layer = (i % 3 == 0) ? 0.015f : (i % 3 == 1) ? 0.035f : 0.06f;
            stars.add(new Star(x, y, speed, off, color, alpha, big, layer));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // With no level loaded, game time stays 0 and the time-based pulse and smoke scroll
        // freeze. Otherwise time advances by half a unit per tick.
        long gameTime = f_96541_ != null && f_96541_.f_91073_ != null ?
                f_96541_.f_91073_.m_46467_() : 0L;
        float time = (gameTime + partialTicks) / 2.0F;
        driftTime += 0.005f;

        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF040108);
        this.renderAstroBackground(graphics, time);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x55000000, 0x88000000);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        // Centres the 314×191 book: half its width is 157, and half its height is 95 in integer math.
        int bookX = cx - backgroundWidth / 2;
        int bookY = cy - backgroundHeight / 2;

        graphics.m_280163_(GUI, bookX, bookY, 0.0F, 0.0F, backgroundWidth, backgroundHeight, 314, 191);
        graphics.m_280163_(PAPER, bookX, bookY, 0.0F, 0.0F, backgroundWidth, backgroundHeight, 314, 191);

        // Each page is guarded on its own, so an empty list or an odd last page still renders. The
        // right page is drawn 152 px further right and passed 1 as its last argument instead of 0.
        if (pagesIndex < node.pages.size()) {
            node.pages.get(pagesIndex).render(graphics, bookX, bookY, mouseX, mouseY, 0);
        }

        if (pagesIndex + 1 < node.pages.size()) {
            node.pages.get(pagesIndex + 1).render(graphics, bookX + 152, bookY, mouseX, mouseY, 1);
        }

        renderPageButtons(graphics, bookX, bookY, mouseX, mouseY);
    }

    private void renderPageButtons(GuiGraphics graphics, int bookX, int bookY, int mouseX, int mouseY) {
        PoseStack pose = graphics.m_280168_();

        // The next arrow shows only when a page exists beyond the current pair. With 5 pages,
        // pagesIndex 2 shows it because index 4 exists, and pagesIndex 4 hides it.
        if (pagesIndex + 2 < node.pages.size()) {
            int rx = bookX + 278;
            int ry = bookY + 165;
            // The inclusive bounds make a 20×12 hit area, the same test that m_6375_ uses for the
            // click.
            boolean hover = mouseX >= rx && mouseX <= rx + 19 && mouseY >= ry && mouseY <= ry + 11;
            float target = hover ? 1.05f : 1.0f;
            // Each frame moves a quarter of the remaining gap: from 1.0 toward 1.05 that gives
            // 1.0125, then 1.021875.
            rightScale += (target - rightScale) * 0.25f;

            pose.m_85836_();
            // Scaling comes first and the translation is divided by the scale, so the origin lands
            // at (rx + 9.5, ry + 5.5) on screen and the arrow grows about that point.
            pose.m_85841_(rightScale, rightScale, 1f);
            pose.m_252880_((rx + 9.5f) / rightScale, (ry + 5.5f) / rightScale, 0f);
            // The right arrow uses u 19, the right half of the 38×11 sheet; the left arrow below
            // uses u 0.
            graphics.m_280163_(NEXT_PAGE, -9, -4, 19.0F, 0.0F, 19, 11, 38, 11);
            pose.m_85849_();
        }

        if (pagesIndex > 0) {
            int lx = bookX + 17;
            int ly = bookY + 165;
            boolean hover = mouseX >= lx && mouseX <= lx + 19 && mouseY >= ly && mouseY <= ly + 11;
            float target = hover ? 1.05f : 1.0f;
            leftScale += (target - leftScale) * 0.25f;

            pose.m_85836_();
            pose.m_85841_(leftScale, leftScale, 1f);
            pose.m_252880_((lx + 9.5f) / leftScale, (ly + 5.5f) / leftScale, 0f);
            graphics.m_280163_(NEXT_PAGE, -9, -4, 0.0F, 0.0F, 19, 11, 38, 11);
            pose.m_85849_();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Only the two visible pages are ticked, with the same bounds guards as rendering.
        if (pagesIndex < node.pages.size()) {
            node.pages.get(pagesIndex).tick();
        }
        if (pagesIndex + 1 < node.pages.size()) {
            node.pages.get(pagesIndex + 1).tick();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button == 0) {
            int cx = this.f_96543_ / 2;
            int cy = this.f_96544_ / 2;
            int bookX = cx - backgroundWidth / 2;
            int bookY = cy - backgroundHeight / 2;

            // A page's craft arrows take precedence over page turning, and the first handler that
            // returns true consumes the click.
            if (pagesIndex < node.pages.size()) {
                if (node.pages.get(pagesIndex).mouseClickedCraftArrows(bookX, bookY, mouseX, mouseY))
                    return true;
            }

            if (pagesIndex + 1 < node.pages.size()) {
                if (node.pages.get(pagesIndex + 1).mouseClickedCraftArrows(bookX + 152, bookY, mouseX, mouseY))
                    return true;
            }

            if (pagesIndex + 2 < node.pages.size()) {
                int rx = bookX + 278, ry = bookY + 165;
                if (mouseX >= rx && mouseX <= rx + 19 && mouseY >= ry && mouseY <= ry + 11) {
                    // Stepping by 2 keeps the left page on an even index; the render guards handle
                    // a missing right page after the step.
                    pagesIndex += 2;
                    playPageSound();
                    return true;
                }
            }

            if (pagesIndex > 0) {
                int lx = bookX + 17, ly = bookY + 165;
                if (mouseX >= lx && mouseX <= lx + 19 && mouseY >= ly && mouseY <= ly + 11) {
                    pagesIndex -= 2;
                    playPageSound();
                    return true;
                }
            }
        }

        // Clicks that miss every area, or use another button, fall through to the default Screen
        // handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void playPageSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.3F)
            );
        }
    }

    /**
     * Left empty, so this hook draws nothing; the render method paints the whole backdrop itself.
     */
    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    private void renderAstroBackground(GuiGraphics graphics, float time) {
        float vw = this.f_96543_ * 2.2f;
        float vh = this.f_96544_ * 2.2f;

        // A zero-size screen returns early, which also keeps the float % by the field size below
        // from producing NaN positions.
        if (vw <= 0 || vh <= 0) return;

        // sx adds a sine sway of up to ±45 to a steady 10 per unit of driftTime, so the field
        // creeps one way; sy only sways by up to ±25.
        float sx = (float) Math.sin(driftTime * 0.4F) * 45f + driftTime * 10f;
        float sy = (float) Math.cos(driftTime * 0.3F) * 25f;

        RenderSystem.enableBlend();
        // Source-alpha, one blending is additive, so the smoke brightens the dark fill;
        // defaultBlendFunc restores normal blending before the stars.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);

        RenderSystem.setShaderTexture(0, SMOKE_TEX);
        // The smoke texture is bound directly so linear min and mag filtering apply to it, which
        // softens the 16×16 image when it is stretched over most of the screen.
        RenderSystem.bindTexture(RenderSystem.getShaderTexture(0));
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

        int nW = (int) (vw * 0.8f);
        int nH = (int) (vh * 0.8f);

        // Two smoke layers with different tints and offsets. Their u or v offset, (time × rate %
        // 1) × 16, sweeps from 0 to 16 as time grows, so each layer scrolls on its own axis.
        RenderSystem.setShaderColor(0.2F, 0.08F, 0.35F, 0.22F);
        graphics.m_280411_(SMOKE_TEX, (int) (-sx * 0.1f), (int) (-sy * 0.1f), nW, nH, (time * 0.0006F % 1.0F) * 16.0F, 0.0F, 16, 16, 16, 16);

        RenderSystem.setShaderColor(0.08F, 0.22F, 0.35F, 0.18F);
        graphics.m_280411_(SMOKE_TEX, (int) (this.f_96543_ / 2 - sx * 0.15f), (int) (this.f_96544_ / 3 - sy * 0.15f), nW, nH, 0.0F, (time * 0.0008F % 1.0F) * 16.0F, 16, 16, 16, 16);

        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.defaultBlendFunc();

        PoseStack pose = graphics.m_280168_();

        for (Star s : stars) {
            // Java % keeps the sign of the dividend, hence the += vw correction after the wrap.
            // With vw 880, x 10 and dx -25 the value is -15, which becomes 865.
            float dx = (-sx * s.layer) % vw;
            float dy = (-sy * s.layer) % vh;

            float px = (s.x + dx) % vw;
            if (px < 0) px += vw;

            float py = (s.y + dy) % vh;
            if (py < 0) py += vh;

            // The field is centred on the screen by removing half of its 1.2-screen overhang. For
            // a width of 400, vw is 880 and 240 is subtracted.
            float screenX = px - (vw - this.f_96543_) / 2.0f;
            float screenY = py - (vh - this.f_96544_) / 2.0f;

            // Stars more than 5 px outside the screen are skipped.
            if (screenX < -5 || screenX > this.f_96543_ + 5 || screenY < -5 || screenY > this.f_96544_ + 5) continue;

            // The sine is mapped to 0..1 and then to 0.5..1, so a star dims to at most half its
            // alpha. An alpha of 0.8 at the lowest point gives (int)(0.4 × 255) = 102.
            float pulse = (float) (Math.sin((time + s.offset) * s.speed) + 1.0) / 2.0F;
            pulse = 0.5F + pulse * 0.5F;

            int alpha = (int) (s.alpha * pulse * 255);
            // Alpha is at most 229, so the shift only fills the top byte; a negative int result is
            // still valid ARGB.
            int color = (alpha << 24) | (s.color & 0x00FFFFFF);

            pose.m_85836_();
            pose.m_252880_(screenX, screenY, 0.0F);

            if (s.big) {
                AstroGuiUtils.drawCrossStar(graphics, color, s.alpha * pulse);
            } else {
                graphics.m_280509_(0, 0, 1, 1, color);
            }

            pose.m_85849_();
        }
    }

    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        // Escape goes through m_7379_, so it returns to returnScreen.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scancode, modifiers);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(returnScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Per-star data fixed at setup: offset shifts the pulse phase, speed scales its rate, and
     * layer is the parallax factor.
     */
    private record Star(float x, float y, float speed, float offset, int color,
                        float alpha, boolean big, float layer) {
    }
}
