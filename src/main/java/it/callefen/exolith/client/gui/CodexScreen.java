/*
 * Draws a codex category as a rotatable 3D star map over a parallax nebula sky. Setup in m_7856_
 * seeds the sky, builds the registry and loads a category, which fills the node list and
 * parent-to-child connections. Each call of m_88315_ eases the camera toward its targets, then
 * draws the sky, projects every node to screen space (writing position, depth, scale and
 * visibility into the node and sorting by depth), draws the connections, draws the nodes while
 * picking the hovered one, and finally draws the HUD. The input handlers only change the target
 * fields or act on the node picked during the latest draw; clicking an unlocked node opens
 * CodexBookScreen.
 */
package it.callefen.exolith.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.exolith.client.gui.data.CodexCategory;
import it.callefen.exolith.client.gui.data.CodexNode;
import it.callefen.exolith.client.gui.data.CodexRegistry;
import it.callefen.exolith.client.utils.AstroGuiUtils;
import it.callefen.exolith.data.TranslationHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class CodexScreen extends Screen {

    /**
     * The smoke texture is used both for the two tinted nebula layers behind everything and for
     * the fog discs around locked nodes.
     */
    private static final ResourceLocation SMOKE_TEX = new ResourceLocation("exolith", "textures/gui/smoke.png");
    private static final ResourceLocation GLOW_TEX = new ResourceLocation("exolith", "textures/particle/glow.png");

    /**
     * Opaque ARGB colours; at draw time the alpha byte is replaced with a per-star twinkling alpha
     * and the RGB is kept.
     */
    private static final int[] STAR_COLORS = {0xFF9BB0FF, 0xFFAABFFF, 0xFFCAD8FF, 0xFFF8F9FF, 0xFFFFF4EA, 0xFFFFE2B0, 0xFFFFAD60};
    /**
     * Azimuth lies in [0, 2π) and elevation in [-π/2, π/2). depthLayer (0.8 to 1.2) scales how far
     * camera rotation shifts a star, so stars slide at slightly different rates for parallax.
     */
    private record Star(float azimuth, float elevation, float speed, float offset, int color, float alpha, boolean sparkle, float depthLayer) {}
    private final List<Star> celestialStars = new ArrayList<>();

    /**
     * updateProjections re-sorts this list on every draw, so its order is the draw order, far to
     * near.
     */
    private final List<CodexNode> nodes = new ArrayList<>();

    /**
     * nodeA is always the parent and nodeB the child, as built in loadCategory.
     */
    public record NodeConnection(CodexNode nodeA, CodexNode nodeB) {}
    private final List<NodeConnection> connections = new ArrayList<>();

    /**
     * Each camera value has a target. Input writes only the targets, and m_88315_ moves the
     * current value 10% of the remaining gap per call. For example, yaw 0 with target 1 goes 0.1,
     * 0.19, 0.271 and so on.
     */
    private float yaw = 0f;
    private float targetYaw = 0f;
    private float pitch = 0.35f;
    private float targetPitch = 0.35f;
    private float roll = 0f;
    private float targetRoll = 0f;
    private float camDist = 550f;
    private float targetCamDist = 550f;

    /**
     * Acts as a focal length in pixels: a point at view depth vz is scaled by FOV / vz, so at the
     * default distance of 550 a point at the origin is scaled by about 0.78.
     */
    private static final float FOV = 430f;

    /**
     * Pan shifts the projected centre in screen pixels; the sky follows at only 20% of it.
     */
    private float panX = 0f;
    private float targetPanX = 0f;
    private float panY = 0f;
    private float targetPanY = 0f;

    /**
     * Recomputed in renderNodes on each draw; the click handler acts on the value left by the
     * latest draw.
     */
    private CodexNode hoveredNode = null;
    private CodexNode selectedNode = null;
    private String currentCategoryId = "main";

    public CodexScreen() {
        super(Component.m_237115_("gui.exolith.codex.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        initSky();
        CodexRegistry.build();
        // Reloads whichever category is current rather than "main", because the field keeps its
        // value across calls.
        loadCategory(currentCategoryId);
    }

    /**
     * Clears the nodes, connections, hover and selection, and recentres the pan; rotation and zoom
     * are kept. An unknown id leaves the map empty. Parent ids that are not in the same category
     * are skipped, and a parent id listed twice adds two identical connections.
     */
    public void loadCategory(String id) {
        this.currentCategoryId = id;
        nodes.clear();
        connections.clear();
        selectedNode = null;
        hoveredNode = null;
        targetPanX = 0;
        targetPanY = 0;

        CodexCategory cat = CodexRegistry.CATEGORIES.get(id);
        if (cat == null) {
            return;
        }

        nodes.addAll(cat.nodes.values());

        for (var node : nodes) {
            for (String pid : node.parentIds) {
                var parent = cat.nodes.get(pid);
                if (parent != null) {
                    connections.add(new NodeConnection(parent, node));
                }
            }
        }
    }

    private void initSky() {
        celestialStars.clear();
        // The fixed seed makes the sky identical on every setup. Indices 621 to 699 (79 stars) are
        // sparkle stars with a fixed alpha of 0.95.
        Random random = new Random(424242);
        for (int i = 0; i < 700; i++) {
            float az = random.nextFloat() * (float) (Math.PI * 2);
            float el = (random.nextFloat() - 0.5f) * (float) Math.PI;
            int color = STAR_COLORS[random.nextInt(STAR_COLORS.length)];
            float speed = random.nextFloat() * 0.03f + 0.01f;
            float offset = random.nextFloat() * 1000f;
            boolean sparkle = i > 620;
            float alpha = sparkle ? 0.95f : (0.25f + random.nextFloat() * 0.55f);
            float layer = 0.8f + random.nextFloat() * 0.4f;
            celestialStars.add(new Star(az, el, speed, offset, color, alpha, sparkle, layer));
        }
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Time comes from world game time plus partialTick for smooth motion between ticks. The
        // modulo keeps the value small enough for float precision. Without a world, time is only
        // partialTick / 2.
        long gameTime = f_96541_ != null && f_96541_.f_91073_ != null ? f_96541_.f_91073_.m_46467_() : 0;
        double exact = (gameTime % 2400000L) + partialTick;
        float time = (float) (exact / 2.0f);

        yaw += (targetYaw - yaw) * 0.1f;
        pitch += (targetPitch - pitch) * 0.1f;
        roll += (targetRoll - roll) * 0.1f;
        camDist += (targetCamDist - camDist) * 0.1f;
        panX += (targetPanX - panX) * 0.1f;
        panY += (targetPanY - panY) * 0.1f;

        // An opaque fill first, because the sky layers below blend additively over it.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF030107);

        renderBackgroundSky(graphics, time);

        // This must run before renderLines and renderNodes, which read the screen fields and rely
        // on the far-to-near order it produces.
        updateProjections();

        renderLines(graphics, time);

        renderNodes(graphics, mouseX, mouseY, time);

        renderHUD(graphics, mouseX, mouseY);
    }

    private void renderBackgroundSky(GuiGraphics graphics, float time) {
        RenderSystem.enableBlend();
        // 770 and 1 are GL_SRC_ALPHA and GL_ONE, which gives additive blending, so the overlapping
        // smoke layers and glows brighten.
        RenderSystem.blendFunc(770, 1);
        RenderSystem.setShaderTexture(0, SMOKE_TEX);
        RenderSystem.bindTexture(RenderSystem.getShaderTexture(0));
        // Turn on texture smoothing for nice smoke
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

        float cx = this.f_96543_ / 2f + panX * 0.2f;
        float cy = this.f_96544_ / 2f + panY * 0.2f;

        // The nebula is drawn at 1.8 times the screen size so its edges stay off-screen when it is
        // offset by pan.
        int nw = (int) (f_96543_ * 1.8f);
        int nh = (int) (f_96544_ * 1.8f);

        // The UV offset comes from yaw, pitch and time. The % 1.0 keeps it within one tile before
        // scaling to the 16-pixel texture. The second layer follows at 0.25 instead of 0.4 of yaw,
        // so the two layers slide against each other.
        float sX1 = ((-(yaw * 0.4f) + time * 0.0006f) % 1.0f) * 16f;
        float sY1 = (-(pitch * 0.4f) % 1.0f) * 16f;
        RenderSystem.setShaderColor(0.22f, 0.08f, 0.36f, 0.26f);
        graphics.m_280411_(SMOKE_TEX, (int) (cx - nw / 2f), (int) (cy - nh / 2f), nw, nh, sX1, sY1, 16, 16, 16, 16);

        float sX2 = ((-(yaw * 0.25f) + time * 0.001f) % 1.0f) * 16f;
        float sY2 = (-(pitch * 0.25f) % 1.0f) * 16f;
        RenderSystem.setShaderColor(0.06f, 0.20f, 0.38f, 0.20f);
        graphics.m_280411_(SMOKE_TEX, (int) (cx - nw / 2f + 80), (int) (cy - nh / 2f + 50), nw, nh, sX2, sY2, 16, 16, 16, 16);

        // Returns the bound smoke texture to nearest filtering after the smoothed draws.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();

        // Render background stars
        PoseStack pose = graphics.m_280168_();
        // The projection radius: a star's screen offset is tan(angle) times r.
        float r = Math.max(this.f_96543_, this.f_96544_) * 1.4f;

        for (Star star : celestialStars) {
            float dAz = star.azimuth() - yaw * star.depthLayer();
            float dEl = star.elevation() - pitch * star.depthLayer();
            // Wraps the azimuth difference into [-π, π] so that stars just across the 0/2π seam
            // stay near the view.
            dAz = (float) Math.IEEEremainder(dAz, Math.PI * 2.0);

            // Angles beyond this cutoff are skipped before tan is taken; the screen-bounds check
            // below culls the rest with a 10-pixel margin.
            if (Math.abs(dAz) > 1.8479956267473499 || Math.abs(dEl) > 1.8479956267473499) {
                continue;
            }

            float sx = cx + (float) Math.tan(dAz) * r;
            float sy = cy + (float) Math.tan(dEl) * r;

            if (sx < -10 || sx > this.f_96543_ + 10 || sy < -10 || sy > this.f_96544_ + 10) {
                continue;
            }

            // Maps sin in [-1, 1] to a factor in [0.5, 1]. For example, a star with alpha 0.5 and
            // twinkle 0.75 gets byte alpha (int) 95.6 = 95.
            float twinkle = (float) (Math.sin((time + star.offset()) * star.speed()) + 1f) / 2f * 0.5f + 0.5f;
            int alpha = (int) (star.alpha() * twinkle * 255f);
            int color = (alpha << 24) | (star.color() & 0x00FFFFFF);

            // Each star is drawn at the origin of a translated pose, because drawCrossStar takes
            // no position.
            pose.m_85836_();
            pose.m_252880_(sx, sy, 0f);
            if (star.sparkle()) {
                AstroGuiUtils.drawCrossStar(graphics, color, star.alpha() * twinkle);
            } else {
                graphics.m_280509_(0, 0, 1, 1, color);
            }
            pose.m_85849_();
        }
    }

    /**
     * visible is false when the point lies on or behind the near plane; the other fields are then
     * meaningless.
     */
    private record Projection(float sx, float sy, float vz, float scale, boolean visible) {}

    /**
     * Rotates by yaw about Y, then pitch about X, then roll about Z, then pushes the point back by
     * camDist and divides by depth. For example, with no rotation, (100, 0, 0) at camDist 550
     * gives p ≈ 0.782, a screen x of centre + 78 and a scale of 1.06.
     */
    private Projection project(float x, float y, float z) {
        float cosY = (float) Math.cos(yaw), sinY = (float) Math.sin(yaw);
        float cosP = (float) Math.cos(pitch), sinP = (float) Math.sin(pitch);
        float cosR = (float) Math.cos(roll), sinR = (float) Math.sin(roll);

        float x1 = x * cosY + z * sinY;
        float y1 = y;
        float z1 = -x * sinY + z * cosY;

        float x2 = x1;
        float y2 = y1 * cosP - z1 * sinP;
        float z2 = y1 * sinP + z1 * cosP;

        float x3 = x2 * cosR - y2 * sinR;
        float y3 = x2 * sinR + y2 * cosR;
        float z3 = z2;

        float vz = z3 + camDist;
        // A near plane at depth 10 keeps the division away from zero or negative depths.
        if (vz <= 10.0f) return new Projection(0, 0, vz, 0, false);

        float p = FOV / vz;
        float sx = this.f_96543_ / 2f + panX + x3 * p;
        float sy = this.f_96544_ / 2f + panY + y3 * p;
        // Clamped so that very near or far nodes stay between 0.2 and 2.5 times their size.
        float scale = Math.max(0.2f, Math.min(2.5f, p * 1.35f));

        return new Projection(sx, sy, vz, scale, true);
    }

    private void updateProjections() {
        for (var node : nodes) {
            Projection pr = project(node.x, node.y, node.z);
            node.screenX = pr.sx();
            node.screenY = pr.sy();
            node.camDepthZ = pr.vz();
            node.screenScale = pr.scale();
            node.visible = pr.visible();
        }
        // Sort nodes from farthest to closest
        nodes.sort(Comparator.comparingDouble(n -> -n.camDepthZ));
    }

    /**
     * Draws each connection as dotted glow sprites. Each sample point is projected separately, so
     * lines follow perspective. Unlocked lines take the parent's colour; all others are a dim
     * grey-blue.
     */
    private void renderLines(GuiGraphics graphics, float time) {
        PoseStack pose = graphics.m_280168_();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(770, 1);
        RenderSystem.setShaderTexture(0, GLOW_TEX);

        // Gives 29 samples, because the loop includes both t = 0 and t = 1.
        int count = 28;

        for (var conn : connections) {
            CodexNode a = conn.nodeA();
            CodexNode b = conn.nodeB();
            // Both ends must be in front of the camera, or the whole line is skipped.
            if (!a.visible || !b.visible) continue;

            boolean unlocked = a.unlocked && b.unlocked;
            float avgScale = (a.screenScale + b.screenScale) * 0.5f;

            float r = unlocked ? ((a.color >> 16) & 0xFF) / 255f : 0.35f;
            float g = unlocked ? ((a.color >> 8) & 0xFF) / 255f : 0.35f;
            float bl = unlocked ? (a.color & 0xFF) / 255f : 0.45f;
            float baseAlpha = unlocked ? 0.65f : 0.20f;

            for (int i = 0; i <= count; i++) {
                float t = (float) i / count;
                float wx = a.x + (b.x - a.x) * t;
                float wy = a.y + (b.y - a.y) * t;
                float wz = a.z + (b.z - a.z) * t;

                Projection pr = project(wx, wy, wz);
                if (!pr.visible()) continue;

                // The unit normal of the projected segment, used to offset the wave sideways; it
                // falls back to zero when both ends land on the same pixel.
                float dx = b.screenX - a.screenX;
                float dy = b.screenY - a.screenY;
                float len = (float) Math.hypot(dx, dy);
                float nx = len > 0.001f ? -dy / len : 0;
                float ny = len > 0.001f ? dx / len : 0;

                float wave = (float) Math.sin(time * 0.12f + t * 7.5f) * (2.2f * avgScale);
                // sin(tπ) is 0 at both ends, so the wave is pinned at the nodes and the sprites
                // fade out where they meet them.
                float arc = (float) Math.sin(t * Math.PI);
                float fx = pr.sx() + nx * wave * arc;
                float fy = pr.sy() + ny * wave * arc;

                float pSize = (unlocked ? 5.5f : 3.0f) * pr.scale();
                RenderSystem.setShaderColor(r, g, bl, baseAlpha * arc);
                pose.m_85836_();
                pose.m_252880_(fx, fy, 0);
                pose.m_85841_(pSize, pSize, 1);
                // Shifts the 1×1 glow quad by half a unit after scaling, so it is centred on the
                // sample point.
                pose.m_252880_(-0.5f, -0.5f, 0);
                graphics.m_280398_(GLOW_TEX, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
                pose.m_85849_();
            }

            if (unlocked) {
                // A pulse runs from parent to child, looping every 1 / 0.03 ≈ 33 time units. The
                // phase comes from the parent id's hash (0 to 99, times 0.1), so all lines leaving
                // one parent pulse together.
                float pulse = (time * 0.03f + Math.abs((a.id.hashCode() % 100)) * 0.1f) % 1.0f;
                int trails = 6;
                for (int tr = 0; tr < trails; tr++) {
                    float pt = pulse - tr * 0.022f;
                    // Trail points that fall before the start wrap to the end of the line; for
                    // example, a pulse of 0.01 gives 0.01 - 0.022 = -0.012, which becomes 0.988.
                    if (pt < 0) pt += 1.0f;
                    float wx = a.x + (b.x - a.x) * pt;
                    float wy = a.y + (b.y - a.y) * pt;
                    float wz = a.z + (b.z - a.z) * pt;
                    Projection pr = project(wx, wy, wz);
                    if (!pr.visible()) continue;

                    float arc = (float) Math.sin(pt * Math.PI);
                    // The sprites shrink from 8.5 to 4.0 and fade from 1 to 1/6 along the
                    // six-point trail, all also faded by the arc.
                    float qSize = (8.5f - tr * 0.9f) * pr.scale();
                    float qAlpha = (1.0f - (float) tr / trails) * arc;

                    RenderSystem.setShaderColor(1.0f, 0.9f, 1.0f, qAlpha);
                    pose.m_85836_();
                    pose.m_252880_(pr.sx(), pr.sy(), 0);
                    pose.m_85841_(qSize, qSize, 1);
                    pose.m_252880_(-0.5f, -0.5f, 0);
                    graphics.m_280398_(GLOW_TEX, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
                    pose.m_85849_();
                }
            }
        }
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private void renderNodes(GuiGraphics graphics, int mouseX, int mouseY, float time) {
        // Reset before the loop, so it stays null when the mouse is over no node.
        hoveredNode = null;
        PoseStack pose = graphics.m_280168_();

        for (var node : nodes) {
            if (!node.visible) continue;

            float hitR = 14.0f * node.screenScale;
            float dist = (float) Math.hypot(mouseX - node.screenX, mouseY - node.screenY);
            boolean hovered = dist <= hitR;

            // When hit circles overlap, the node with the smallest depth, which is the nearest,
            // wins the hover.
            if (hovered && (hoveredNode == null || node.camDepthZ < hoveredNode.camDepthZ)) {
                hoveredNode = node;
            }

            // Eases toward 1.25 while hovered and back to 1.0 otherwise, 20% per call, enlarging
            // the node, its glow and its reticle.
            node.hoverAnim += ((hovered ? 1.25f : 1.0f) - node.hoverAnim) * 0.2f;

            float scale = node.screenScale * node.hoverAnim;

            pose.m_85836_();
            pose.m_252880_(node.screenX, node.screenY, 0);
            pose.m_85841_(scale, scale, 1);

            if (!node.unlocked) {
                // The fog is drawn first so the star and icon sit on top of it, in the same
                // translated and scaled pose.
                renderNodeFog(graphics, pose, time);
            }

            int cr = (node.color >> 16) & 0xFF;
            int cg = (node.color >> 8) & 0xFF;
            int cb = node.color & 0xFF;
            
            // Unlocked nodes pulse between 0.45 and 0.85, with the phase taken from node.x so that
            // nodes do not pulse in unison; locked nodes stay at 0.25.
            float glowAlpha = node.unlocked ? 0.65f + (float) Math.sin(time * 0.1f + node.x) * 0.20f : 0.25f;
            
            AstroGuiUtils.drawSoftGlow(graphics, 0, 0, (int) (16 * node.hoverAnim), cr, cg, cb, glowAlpha, true);

            int starColor = ((int) (glowAlpha * 255f) << 24) | (node.color & 0x00FFFFFF);
            AstroGuiUtils.drawCrossStar(graphics, starColor, glowAlpha);

            pose.m_85836_();
            pose.m_85841_(0.85f, 0.85f, 1);
            // Scaling by 0.85 and then shifting by -8 centres a 16-unit icon on the node.
            pose.m_252880_(-8, -8, 0);
            if (!node.unlocked) {
                RenderSystem.setShaderColor(0.4f, 0.4f, 0.4f, 0.55f);
            } else {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
            graphics.m_280203_(node.icon, 0, 0);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            pose.m_85849_();

            if (node == selectedNode || hovered) {
                AstroGuiUtils.drawSciFiTarget(graphics, 0, 0, (int) (14 * node.hoverAnim), time * 0.15f, node.color);
            }

            pose.m_85849_();
        }
    }

    /**
     * Draws three rotating, gently pulsing smoke discs in the caller's pose. For example, layer 0
     * at pulse 1 has a radius of (int)(8 × 2.4) = 19, which gives a 38-unit square.
     */
    private void renderNodeFog(GuiGraphics graphics, PoseStack pose, float time) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(770, 1);
        RenderSystem.setShaderTexture(0, SMOKE_TEX);
        RenderSystem.bindTexture(RenderSystem.getShaderTexture(0));
        // Apply bilinear smoothing for smooth fog blurs
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

        float[] scales = {2.4f, 3.2f, 4.0f};
        float[] speeds = {0.008f, -0.012f, 0.005f};
        float[] alphas = {0.46f, 0.38f, 0.28f};
        float[] rTint = {0.52f, 0.40f, 0.30f};
        float[] gTint = {0.12f, 0.09f, 0.06f};
        float[] bTint = {0.95f, 0.85f, 0.72f};

        int r = 8;
        for (int i = 0; i < 3; i++) {
            pose.m_85836_();
            // The i × 1.57 offset starts each layer about a quarter turn apart, and the negative
            // speed makes the middle layer counter-rotate.
            float rot = time * speeds[i] + i * 1.57f;
            pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(rot));
            float pulse = 1.0f + (float) Math.sin(time * 0.015f + i * 1.5f) * 0.05f;
            int cr = (int) (r * scales[i] * pulse);
            RenderSystem.setShaderColor(rTint[i], gTint[i], bTint[i], alphas[i]);
            graphics.m_280411_(SMOKE_TEX, -cr, -cr, cr * 2, cr * 2, 0, 0, 16, 16, 16, 16);
            pose.m_85849_();
        }

        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * A tooltip appears only over a hovered node. Locked nodes hide their real title, and
     * completed is checked before unlocked.
     */
    private void renderHUD(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredNode != null) {
            Component title = hoveredNode.unlocked
                ? Component.m_237113_(TranslationHandler.translate(hoveredNode.titleKey))
                : Component.m_237115_("gui.exolith.codex.unknown_constellation");

            Component formatted = Component.m_237110_("gui.exolith.codex.node_title", title);
            
            Component stateText;
            if (hoveredNode.completed) {
                stateText = Component.m_237115_("gui.exolith.codex.status.completed").m_130940_(net.minecraft.ChatFormatting.GREEN);
            } else if (hoveredNode.unlocked) {
                stateText = Component.m_237115_("gui.exolith.codex.status.available").m_130940_(net.minecraft.ChatFormatting.YELLOW);
            } else {
                stateText = Component.m_237115_("gui.exolith.codex.status.hidden").m_130940_(net.minecraft.ChatFormatting.RED);
            }
            graphics.m_280245_(this.f_96547_, java.util.List.of(formatted.m_7532_(), stateText.m_7532_()), mouseX, mouseY);
        }

        Component hint = Component.m_237115_("gui.exolith.codex.controls_hint");
        // The hint sits at the bottom left in grey with alpha 0x88.
        graphics.m_280614_(this.f_96547_, hint, 10, this.f_96544_ - 18, 0x88AAAAAA, false);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Left-drag rotates at 0.008 radians per pixel. Pitch is clamped to ±1.45, just short of
        // π/2, so the view cannot tip over the top.
        if (button == 0) {
            targetYaw += (float) dragX * 0.008f;
            targetPitch = Math.max(-1.45f, Math.min(1.45f, targetPitch - (float) dragY * 0.008f));
            return true;
        }
        if (button == 1) {
            // Right-drag pans one pixel per dragged pixel.
            targetPanX += (float) dragX;
            targetPanY += (float) dragY;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // Each scroll step divides the distance by 1.12 when scrolling up and multiplies it by
        // 1.12 when scrolling down. For example, 550 becomes 491.1 after one step up. The result
        // is clamped to 160 through 1300, and the scroll is always consumed.
        double factor = Math.pow(1.12, -scrollY);
        targetCamDist = (float) Math.max(160.0, Math.min((double) targetCamDist * factor, 1300.0));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click on a hovered node selects it. An unlocked node opens CodexBookScreen with
        // this screen passed in; a locked node plays a sound instead.
        if (button == 0 && hoveredNode != null) {
            selectedNode = hoveredNode;
            if (hoveredNode.unlocked) {
                if (f_96541_ != null) {
                    f_96541_.m_91152_(new CodexBookScreen(this, hoveredNode));
                }
            } else {
                if (f_96541_ != null) {
                    f_96541_.m_91106_().m_120367_(
                            net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                                    net.minecraft.sounds.SoundEvents.f_11736_, 1.6F, 0.6F));
                }
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The first Escape only clears the selection and consumes the key; with nothing selected,
        // the key goes to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && selectedNode != null) {
            selectedNode = null;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_7043_() {
        return false;
    }
}
