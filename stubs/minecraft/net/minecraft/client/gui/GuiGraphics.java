// Stand-in for Minecraft's GuiGraphics (no GPU here): paints fills, gradients, text (a 5x7 block per glyph, no system font), flat item icons and flat texture rectangles into a BufferedImage through the pose, and keeps the texts drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() { return image; }
    public void save(File file) throws IOException { ImageIO.write(image, "png", file); }

    public PoseStack m_280168_() { return pose; }
    public int m_280182_() { return image.getWidth(); }
    public int m_280206_() { return image.getHeight(); }
    public void m_280246_(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    private static Color tint(int argb) {
        float[] c = RenderSystem.getShaderColor();
        float a = (argb >>> 24) / 255f * c[3], r = (argb >> 16 & 255) / 255f * c[0], gr = (argb >> 8 & 255) / 255f * c[1], b = (argb & 255) / 255f * c[2];
        return new Color(clamp(r), clamp(gr), clamp(b), clamp(a));
    }

    private static float clamp(float v) { return Math.max(0, Math.min(1, v)); }

    private void paint(Paint paint, Runnable draw) {
        if (!RenderSystem.colorWrite()) return;
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform saved = g.getTransform();
        // Only the x/y part of the pose reaches Java2D, so the z shifts to 200 and 400 below layer
        // nothing; drawing order alone decides what ends up on top.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setPaint(paint);
        draw.run();
        g.setTransform(saved);
    }

    private void rect(int x1, int y1, int x2, int y2, Paint paint) {
        Rectangle r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        paint(paint, () -> g.fill(r));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { rect(x1, y1, x2, y2, tint(color)); }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        rect(x1, y1, x2, y2, new GradientPaint(0, Math.min(y1, y2), tint(top), 0, Math.max(y1, y2), tint(bottom)));
    }

    private int text(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        List<Font.Glyph> glyphs = font.glyphs(seq);
        texts.add(glyphs.stream().map(gl -> Character.toString(gl.codePoint())).collect(Collectors.joining()));
        if (shadow) glyphs(glyphs, x + 1, y + 1, color, true);
        glyphs(glyphs, x, y, color, false);
        return x + glyphs.size() * Font.CHAR_WIDTH + (shadow ? 1 : 0);
    }

    private void glyphs(List<Font.Glyph> glyphs, int x, int y, int color, boolean shadow) {
        for (int i = 0; i < glyphs.size(); i++) {
            Font.Glyph gl = glyphs.get(i);
            if (Character.isWhitespace(gl.codePoint())) continue;
            Integer styled = gl.style().color;
            int c = styled == null ? color : color & 0xFF000000 | styled;
            if (shadow) c = (c & 0xFCFCFC) >> 2 | c & 0xFF000000;
            rect(x + i * Font.CHAR_WIDTH, y, x + i * Font.CHAR_WIDTH + 5, y + 7, tint(c));
        }
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return text(font, FormattedCharSequence.m_13714_(text, Style.f_131099_), x, y, color, shadow); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return text(font, text.m_7532_(), x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return text(font, text, x, y, color, shadow); }
    public void m_280137_(Font font, String text, int x, int y, int color) { m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true); }

    /**
     * The u/v and texture-size arguments of the blit forms below go unused, and each rectangle
     * gets one colour from the location's hash.
     */
    private void texture(ResourceLocation tex, int x, int y, int w, int h) {
        int hash = tex.toString().hashCode();
        rect(x, y, x + w, y + h, tint(0xFF000000 | (hash & 0x7F7F7F) + 0x303030));
    }

    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { texture(tex, x, y, w, h); }
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { texture(tex, x, y, w, h); }
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { texture(tex, x, y, w, h); }
    public void m_280398_(ResourceLocation tex, int x, int y, int z, float u, float v, int w, int h, int texW, int texH) { texture(tex, x, y, w, h); }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        int hash = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().hashCode();
        rect(x + 1, y + 1, x + 15, y + 15, tint(0xFF000000 | (hash & 0xBFBFBF) + 0x404040));
    }

    public void m_280203_(ItemStack stack, int x, int y) { m_280480_(stack, x, y); }

    /**
     * Draws only the count and Forge's decorators; Minecraft also draws the durability bar and the
     * cooldown overlay.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        pose.m_252880_(0, 0, 200);
        if (stack.m_41613_() != 1) {
            String count = String.valueOf(stack.m_41613_());
            m_280056_(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF, true);
        }
        pose.m_85849_();
        for (IItemDecorator decorator : RegisterItemDecorationsEvent.decorators(stack.m_41720_())) decorator.render(this, font, stack, x, y);
    }

    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) { tooltip(font, lines, x, y, 0x505000FF, 0x5028007F); }

    private void tooltip(Font font, List<FormattedCharSequence> lines, int x, int y, int borderStart, int borderEnd) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence l : lines) w = Math.max(w, font.m_92724_(l));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10 - 2;
        int tx = x + 12, ty = y - 12;
        if (tx + w + 4 > m_280182_()) tx = Math.max(4, x - 16 - w);
        if (ty + h + 6 > m_280206_()) ty = m_280206_() - h - 6;
        ty = Math.max(ty, 4);
        pose.m_85836_();
        pose.m_252880_(0, 0, 400);
        // This outer fill also covers the box's corners, which Minecraft's tooltip background
        // leaves empty.
        m_280509_(tx - 3, ty - 4, tx + w + 3, ty + h + 4, 0xF0100010);
        m_280024_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, borderStart, borderEnd);
        m_280509_(tx - 2, ty - 2, tx + w + 2, ty + h + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280649_(font, lines.get(i), tx, ty + (i == 0 ? 0 : 2 + i * 10), 0xFFFFFFFF, true);
        pose.m_85849_();
    }

    public void m_280557_(Font font, Component text, int x, int y) { m_280245_(font, List.of(text.m_7532_()), x, y); }
    /**
     * Shows only the line from m_41786_ and posts only the colour event; Minecraft builds the
     * stack's full tooltip lines, and Forge also posts a pre-render event.
     */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        RenderTooltipEvent.Color colors = new RenderTooltipEvent.Color(stack, 0x505000FF, 0x5028007F);
        MinecraftForge.EVENT_BUS.post(colors);
        tooltip(font, List.of(stack.m_41786_().m_7532_()), x, y, colors.getBorderStart(), colors.getBorderEnd());
    }
}
