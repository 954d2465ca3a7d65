/*
 * Static drawing helpers for the screens: nine-slice panels, buttons that report hover, text with
 * a one-pixel shadow, dividers, glows built from stacked circles, rotating target arcs, orbit and
 * ring outlines, a scrolling texture and a small cross-shaped star. drawArc, drawRingHalf and
 * drawCrossStar plot around (0,0) and rely on the caller's pose for placement. The last two
 * methods serve planet cards: getPreviewLoot gives a fixed item list per planet id, and
 * getPlanetCardHeight adds up the rows a card needs.
 */
package it.callefen.exolith.client.utils;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.PlanetThreat;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class AstroGuiUtils {
    public static final ResourceLocation ITEM_WIDGET = new ResourceLocation("exolith", "textures/gui/item_widget.png");

    /* ==========================================
       UI BASE & COLORS
       ========================================== */
    public static void drawNineSlice(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, int cornerSize, int textureSize) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, texture);

        // When width or height is below twice cornerSize, these spans are zero or negative. The
        // checks below then skip them, leaving only the four corners, which overlap.
        int midWidth = width - (cornerSize * 2);
        int midHeight = height - (cornerSize * 2);
        // Right and bottom corners are read from the far end of the texture, which is taken to be
        // square. Example: textureSize 32 and cornerSize 6 give corners starting at u or v 26.
        int partialUWidth = textureSize - cornerSize;
        int partialVHeight = textureSize - cornerSize;

        graphics.m_280411_(texture, x, y, cornerSize, cornerSize, 0, 0, cornerSize, cornerSize, textureSize, textureSize);
        graphics.m_280411_(texture, x + width - cornerSize, y, cornerSize, cornerSize, partialUWidth, 0, cornerSize, cornerSize, textureSize, textureSize);
        graphics.m_280411_(texture, x, y + height - cornerSize, cornerSize, cornerSize, 0, partialVHeight, cornerSize, cornerSize, textureSize, textureSize);
        graphics.m_280411_(texture, x + width - cornerSize, y + height - cornerSize, cornerSize, cornerSize, partialUWidth, partialVHeight, cornerSize, cornerSize, textureSize, textureSize);

        // Edges stretch a one-texel strip taken just past the corner, so the texture's other
        // middle rows and columns are never sampled.
        if (midWidth > 0) {
            graphics.m_280411_(texture, x + cornerSize, y, midWidth, cornerSize, cornerSize, 0, 1, cornerSize, textureSize, textureSize);
            graphics.m_280411_(texture, x + cornerSize, y + height - cornerSize, midWidth, cornerSize, cornerSize, partialVHeight, 1, cornerSize, textureSize, textureSize);
        }
        if (midHeight > 0) {
            graphics.m_280411_(texture, x, y + cornerSize, cornerSize, midHeight, 0, cornerSize, cornerSize, 1, textureSize, textureSize);
            graphics.m_280411_(texture, x + width - cornerSize, y + cornerSize, cornerSize, midHeight, partialUWidth, cornerSize, cornerSize, 1, textureSize, textureSize);
        }
        if (midWidth > 0 && midHeight > 0) {
            // The centre stretches the single texel at (cornerSize, cornerSize) over the whole
            // inner area.
            graphics.m_280411_(texture, x + cornerSize, y + cornerSize, midWidth, midHeight, cornerSize, cornerSize, 1, 1, textureSize, textureSize);
        }
    }

    public static boolean drawButton(GuiGraphics graphics, Font font, int x, int y, int width, int height, String text, int mouseX, int mouseY, boolean active, int colBase, int colHighlight) {
        // Both edges are inclusive, so the hover area is one pixel wider and taller than the box.
        // Hover is returned even when the button is inactive, so callers must check active
        // themselves.
        boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        int mainCol, innerCol, borderCol, borderBotCol, textCol;

        if (!active) {
            mainCol = 0xDD222222; innerCol = 0xDD111111; borderCol = 0xFF444444; borderBotCol = 0xFF222222; textCol = 0x777777;
        } else {
            mainCol = hovered ? colHighlight : colBase;
            innerCol = adjustBrightness(mainCol, 0.65f);
            borderCol = hovered ? 0xFFE2B675 : 0xFF8A6014;
            borderBotCol = hovered ? 0xFF8A6014 : 0xFF4A3319;
            textCol = hovered ? 0xFFFFFF : 0xFFEFE0CD;
        }

        graphics.m_280024_(x + 1, y + 1, x + width - 1, y + height - 1, mainCol, innerCol);
        // Top and left lines use borderCol, and right and bottom lines use borderBotCol. The
        // latter are drawn last, so they cover the top-right and bottom-left corner pixels.
        graphics.m_280509_(x, y, x + width, y + 1, borderCol);
        graphics.m_280509_(x, y, x + 1, y + height, borderCol);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, borderBotCol);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, borderBotCol);

        // The text is centred on the middle column and placed (height - 8) / 2 below the top, for
        // example 6 pixels down on a 20 pixel button.
        graphics.m_280137_(font, text, x + width / 2, y + (height - 8) / 2, textCol);
        return hovered;
    }

    public static void drawCodexText(GuiGraphics graphics, Font font, String text, int x, int y, boolean isTitle) {
        // Section-sign formatting codes (digits, a-f, k-o and r, in either case) are stripped so
        // the fixed colours apply to the whole string. The shadow is drawn first, one pixel down
        // and right, so the main text lands on top.
        String cleanText = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        int mainColor = isTitle ? 0xFF754F2D : 0xFF926D4A;
        int shadowColor = 0xFFC69D77;
        graphics.m_280056_(font, cleanText, x + 1, y + 1, shadowColor, false);
        graphics.m_280056_(font, cleanText, x, y, mainColor, false);
    }

    public static void drawCodexColoredText(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        String cleanText = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        int shadowColor = 0xFFC69D77;
        graphics.m_280056_(font, cleanText, x + 1, y + 1, shadowColor, false);
        graphics.m_280056_(font, cleanText, x, y, color, false);
    }

    public static void drawWoodText(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        String cleanText = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        int shadowColor = 0xFF140B05;
        graphics.m_280056_(font, cleanText, x + 1, y + 1, shadowColor, false);
        graphics.m_280056_(font, cleanText, x, y, color, false);
    }

    public static void drawCodexDivider(GuiGraphics graphics, int x, int y, int width) {
        graphics.m_280509_(x, y, x + width, y + 1, 0xFFC89F78);
        graphics.m_280509_(x, y + 1, x + width, y + 2, 0xFF8A6014);
    }

    public static void drawWoodDivider(GuiGraphics graphics, int x, int y, int width) {
        graphics.m_280509_(x, y, x + width, y + 1, 0xFF8B5A2B);
        graphics.m_280509_(x, y + 1, x + width, y + 2, 0xFF3D1F0E);
    }

    /**
     * Scales red, green and blue by factor, truncating, and leaves alpha untouched. Channels are
     * capped at 255, so a factor over 1 brightens until the colour saturates. Example: 0xFF8040 at
     * 0.65 gives 0xA55329.
     */
    public static int adjustBrightness(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    public static void drawSoftGlow(GuiGraphics graphics, int cx, int cy, int radius, int r, int g, int b, float alpha, boolean additiveBlend) {
        RenderSystem.enableBlend();
        if (additiveBlend) {
            // Additive blending adds each layer, scaled by its alpha, onto what is already drawn,
            // so overlapping layers brighten instead of covering each other.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.defaultBlendFunc();
        }

        // Seven circles are stacked, from radius down to radius/7, with each smaller circle drawn
        // over the last, so the centre collects every layer. Layer alpha grows with the square of
        // its weight. Example: with alpha 1 and additive blending, the outer layer gets about 5
        // and the innermost 255; normal blending divides by 1.5, giving 170. Alpha is held to the
        // range 1..255.
        int rings = 7;
        for (int i = rings; i >= 1; i--) {
            int currentRadius = (radius * i) / rings;
            if (currentRadius > 0) {
                float weight = (float) (rings - i + 1) / rings;
                int a = (int)(alpha * 255 * (weight * weight) / (additiveBlend ? 1.0f : 1.5f));
                a = Math.min(255, Math.max(1, a));
                int color = (a << 24) | (r << 16) | (g << 8) | b;
                fillCircle(graphics, cx, cy, currentRadius, color);
            }
        }
        // The blend function is reset, but blending is left enabled for the caller.
        RenderSystem.defaultBlendFunc();
    }

    public static void fillCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // Circles with a radius over 30 are filled with two-pixel rows, which halves the number of
        // fill calls.
        int step = radius > 30 ? 2 : 1;
        for (int i = -radius; i <= radius; i += step) {
            // Each row's half width is the truncated chord at offset i, and the span covers 2 * hw
            // + 1 pixels. Example: radius 3 gives a 7 pixel middle row and single pixels at the
            // top and bottom.
            int hw = (int) Math.sqrt(radius * radius - i * i);
            graphics.m_280509_(cx - hw, cy + i, cx + hw + 1, cy + i + step, color);
        }
    }

    public static void drawSciFiTarget(GuiGraphics graphics, int cx, int cy, float radius, float time, int color) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // drawArc plots around (0,0), so the arcs land on cx, cy only through the pose calls made
        // here, with time passed as the turning angle.
        pose.m_252880_(cx, cy, 0);
        pose.m_252781_(Axis.f_252403_.m_252961_(time));

        int segments = 4;
        float gap = 0.4f;
        // The four arcs are separated by 0.4 rad gaps. Each arc spans pi/2 - 0.4, about 1.17 rad,
        // and arc i starts at i * pi/2.
        float arcLength = (float) (Math.PI * 2) / segments - gap;

        for (int i = 0; i < segments; i++) {
            float startAngle = i * (arcLength + gap);
            float endAngle = startAngle + arcLength;
            drawArc(graphics, radius, startAngle, endAngle, color);
            // The inner arc sits 2 pixels in and is trimmed 0.1 rad at each end. Its alpha byte
            // is capped at 0x66. Example: alpha 0xFF becomes 0x66.
            drawArc(graphics, radius - 2, startAngle + 0.1f, endAngle - 0.1f, (Math.min(color >>> 24, 0x66) << 24) | (color & 0x00FFFFFF));
        }
        pose.m_85849_();
    }

    public static void drawArc(GuiGraphics graphics, float radius, float startAngle, float endAngle, int color) {
        // The arc gets about one point per pixel of arc length, with at least 12. Example: radius
        // 20 over 1.17 rad gives 23 steps and 24 pixels, since both ends are drawn.
        int points = Math.max(12, (int)(radius * (endAngle - startAngle)));
        for (int i = 0; i <= points; i++) {
            float t = (float) i / points;
            float angle = startAngle + (endAngle - startAngle) * t;
            float px = (float) Math.cos(angle) * radius;
            float py = (float) Math.sin(angle) * radius;
            graphics.m_280509_((int)px, (int)py, (int)px+1, (int)py+1, color);
        }
    }

    public static void drawOrbit(GuiGraphics graphics, int cx, int cy, float radiusX, float radiusY, int color, float zoom) {
        if (zoom < 0.12f) return;
        // Once radiusX passes about 53, points sit near 7 pixels apart (2 pi / 0.9), so large
        // orbits appear dotted. Smaller orbits use a fixed 48 points.
        int segments = Math.max(48, (int)(radiusX * 0.9f));
        for (int i = 0; i < segments; i++) {
            float angle = (float) (i * 2 * Math.PI / segments);
            float x = cx + (float) Math.cos(angle) * radiusX;
            float y = cy + (float) Math.sin(angle) * radiusY;
            graphics.m_280509_((int)x, (int)y, (int)x+1, (int)y+1, color);
        }
    }

    public static void drawRingHalf(GuiGraphics graphics, float rx, float ry, int color, float tilt, boolean front, float sunAngle, float planetRadius) {
        int segments = Math.max(36, (int)(rx * 1.3f));
        float sunX = (float) Math.cos(sunAngle);
        float sunY = (float) Math.sin(sunAngle);

        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        for (int i = 0; i <= segments; i++) {
            float angle = (float) (i * 2 * Math.PI / segments);
            float baseX = (float) Math.cos(angle) * rx;
            float baseY = (float) Math.sin(angle) * ry;

            float tx = baseX * (float)Math.cos(tilt) - baseY * (float)Math.sin(tilt);
            float ty = baseX * (float)Math.sin(tilt) + baseY * (float)Math.cos(tilt);

            // Each point is rotated by tilt. The front call keeps points with non-negative rotated
            // y and the back call keeps the rest, so the two calls together cover each point once.
            if ((ty >= 0) == front) {
                // dotProduct is the point's position along the sun direction in units of rx, and
                // crossProduct is its distance from the sun line through the origin. Sunward
                // points brighten up to 1.4 times, with channels capped at 255.
                float dotProduct = (tx * sunX + ty * sunY) / rx;
                float crossProduct = Math.abs(tx * sunY - ty * sunX);

                float ambient = 1.0f;
                float brightness = Math.max(0, dotProduct);
                float finalBrightness = ambient + (brightness * 0.4f);

                // Darken the part of the ring behind the planet, away from the sun
                if (dotProduct < 0 && crossProduct < planetRadius) {
                    // The shadow is strongest on the sun line. Example: a point there at
                    // dotProduct -1 keeps 15 percent of its brightness, and one at half the planet
                    // radius off the line keeps about 36 percent.
                    float relativeY = crossProduct / planetRadius;
                    float shadowStrength = 1.0f - (relativeY * relativeY);
                    float depth = Math.abs(dotProduct);
                    finalBrightness *= (1.0f - 0.85f * shadowStrength * depth);
                }

                int finalR = Math.min(255, (int)(r * finalBrightness));
                int finalG = Math.min(255, (int)(g * finalBrightness));
                int finalB = Math.min(255, (int)(b * finalBrightness));
                int ringColor = (a << 24) | (finalR << 16) | (finalG << 8) | finalB;

                graphics.m_280509_((int)tx, (int)ty, (int)tx+2, (int)ty+2, ringColor);
            }
        }
    }

    public static void drawTexture(GuiGraphics graphics, String texture, int x, int y, float uScroll, float vScroll, int size) {
        ResourceLocation texRL = new ResourceLocation("exolith", "textures/gui/" + texture);
        RenderSystem.setShaderTexture(0, texRL);
        int texId = RenderSystem.getShaderTexture(0);
        // The id is read back and bound so that the wrap setting below applies to this texture.
        RenderSystem.bindTexture(texId);
        // Repeat horizontally so the scrolled texture wraps around
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        // The sheet is treated as 240 by 80. A uScroll past its width wraps around, while the
        // vertical axis stays clamped; edge clamping is restored afterwards so other draws are
        // unaffected.
        graphics.m_280411_(texRL, x, y, size, size, uScroll, vScroll, size, size, 240, 80);
        RenderSystem.bindTexture(texId);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
    }

    public static void drawCrossStar(GuiGraphics graphics, int rgb, float alpha) {
        // The centre pixel gets alpha * 255 and the four two-pixel rays get alpha * 120. Example:
        // alpha 1 gives 0xFF at the centre and 0x78 on the rays, forming a five-pixel plus around
        // (0,0).
        int intAlpha = (int)(alpha * 255);
        int centerColor = (intAlpha << 24) | (rgb & 0x00FFFFFF);
        int rayColor = ((int)(alpha * 120) << 24) | (rgb & 0x00FFFFFF);

        graphics.m_280509_(0, 0, 1, 1, centerColor);
        graphics.m_280509_(-2, 0, 0, 1, rayColor);
        graphics.m_280509_(1, 0, 3, 1, rayColor);
        graphics.m_280509_(0, -2, 1, 0, rayColor);
        graphics.m_280509_(0, 1, 1, 3, rayColor);
    }

    public static List<ItemStack> getPreviewLoot(SpaceManager.Planet p) {
        // Any planet id not listed yields an empty list, which getPlanetCardHeight treats as
        // having no loot row.
        return switch (p.id.m_135815_()) {
            case "star_0" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_DUST.get()), new ItemStack(Items.f_42258_));
            case "star_1" -> List.of(new ItemStack(ItemRegistry.CANISTER_HELIUM_3.get()), new ItemStack(Items.f_42525_));
            case "star_2" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_DUST.get()), new ItemStack(Items.f_42585_));
            case "0" -> List.of(new ItemStack(Items.f_151050_), new ItemStack(Items.f_151051_), new ItemStack(Items.f_42413_));
            case "1" -> List.of(new ItemStack(ItemRegistry.RAW_PALLADIUM.get()), new ItemStack(ItemRegistry.RAW_IRIDIUM.get()), new ItemStack(ItemRegistry.SPECTRAL_SHARD.get()));
            case "2" -> List.of(new ItemStack(ItemRegistry.METEORITE_SHARD.get()), new ItemStack(ItemRegistry.SPECTRAL_DUST.get()), new ItemStack(Items.f_42403_));
            case "3" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get()), new ItemStack(Items.f_42695_), new ItemStack(Items.f_42251_));
            case "10" -> List.of(new ItemStack(ItemRegistry.RAW_TITANIUM.get()), new ItemStack(Items.f_42419_), new ItemStack(Items.f_41999_));
            case "11" -> List.of(new ItemStack(ItemRegistry.CANISTER_HELIUM_3.get()), new ItemStack(Items.f_42525_), new ItemStack(Items.f_42586_));
            case "12" -> List.of(new ItemStack(Items.f_42415_), new ItemStack(Items.f_42201_), new ItemStack(Items.f_151049_));
            case "13" -> List.of(new ItemStack(ItemRegistry.RAW_IRIDIUM.get()), new ItemStack(ItemRegistry.RAW_PALLADIUM.get()), new ItemStack(Items.f_151053_));
            case "1_ceres" -> List.of(new ItemStack(ItemRegistry.RAW_TITANIUM.get()), new ItemStack(ItemRegistry.METEORITE_SHARD.get(), 8));
            case "20" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_DUST.get()), new ItemStack(Items.f_42584_), new ItemStack(Items.f_42696_));
            case "21" -> List.of(new ItemStack(ItemRegistry.RAW_TITANIUM.get()), new ItemStack(ItemRegistry.RAW_IRIDIUM.get()), new ItemStack(Items.f_42686_));
            case "22" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get()), new ItemStack(Items.f_42419_), new ItemStack(Items.f_42754_));
            case "50" -> List.of(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), 4), new ItemStack(ItemRegistry.RAW_TITANIUM.get(), 6));
            case "51" -> List.of(new ItemStack(ItemRegistry.CANISTER_HELIUM_3.get(), 3), new ItemStack(ItemRegistry.SPECTRAL_DUST.get(), 8));
            case "5_styx" -> List.of(new ItemStack(ItemRegistry.RAW_IRIDIUM.get(), 4), new ItemStack(ItemRegistry.SPECTRAL_SHARD.get(), 3));
            default -> List.of();
        };
    }

    public static int getPlanetCardHeight(Font font, SpaceManager.Planet p, int maxWidth, List<ResourceLocation> survivedPlanets) {
        if (p == null) return 85;

        // A locked planet counts as one threat line with no loot or crash row, and survivedPlanets
        // is only read for unlocked planets.
        boolean isUnlocked = p.unlocked;
        List<ItemStack> previewLoot = isUnlocked ? getPreviewLoot(p) : List.of();
        boolean hasCrash = isUnlocked && survivedPlanets.contains(p.id);

        int threatsLines = 0;
        if (isUnlocked) {
            if (p.threats.isEmpty()) {
                threatsLines = 1;
            } else {
                for (PlanetThreat t : p.threats) {
                    String txt = "- " + t.getName() + " (" + t.getRequirement() + ")";
                    // Each threat entry is wrapped to maxWidth - 24, and every wrapped line
                    // counts.
                    List<FormattedCharSequence> lines = font.m_92923_(Component.m_237113_(txt), maxWidth - 24);
                    threatsLines += lines.size();
                }
            }
        } else {
            threatsLines = 1;
        }

        // The height is a base of 76, plus 11 per threat line, plus 34 with loot and 22 when the
        // planet is among survivedPlanets. Example: an unlocked planet with two one-line threats
        // and loot gives 132, and a locked planet gives 87.
        return 76 + (threatsLines * 11) + (previewLoot.isEmpty() ? 0 : 34) + (hasCrash ? 22 : 0);
    }
}
