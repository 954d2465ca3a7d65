/*
 * Draws an interactive star map for choosing probe launch targets and following probe missions,
 * and turns mouse and key input into selections, camera moves and packets sent to the server. Each
 * frame, m_88315_ first eases the camera toward its target and works out a world-space culling
 * rectangle. It then draws the parallax star field, space objects, the planned route, each visible
 * star system, anomalies, target reticles, missions and asteroids under a world transform, and
 * after that the screen-space launch panel and info box. Missions, crash sites, anomalies and
 * asteroids come from four public static lists that nothing here fills. Hover state is written
 * onto Planet objects while drawing and read back by the click handler, which reuses the last
 * frame's time so that hits match what was drawn.
 */
package it.callefen.exolith.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.client.utils.AstroGuiUtils;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.networking.packets.AsteroidProbePacket;
import it.callefen.exolith.networking.packets.CollectEtherDustPacket;
import it.callefen.exolith.networking.packets.LaunchProbePacket;
import it.callefen.exolith.networking.packets.SyncAnomaliesPacket.AnomalyData;
import it.callefen.exolith.networking.packets.SyncAsteroidsPacket.AsteroidData;
import it.callefen.exolith.networking.packets.SyncMissionsPacket.MissionData;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.SpaceManager.AsteroidBelt;
import it.callefen.exolith.space.SpaceManager.Moon;
import it.callefen.exolith.space.SpaceManager.Planet;
import it.callefen.exolith.space.SpaceManager.StarSystem;
import it.callefen.exolith.space.data.LootEntry;
import it.callefen.exolith.space.data.PlanetThreat;
import it.callefen.exolith.space.data.SpaceMission.MissionType;
import it.callefen.exolith.tiles.LaunchPadTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class AstroScreen extends Screen {

    /**
     * Missions drawn on the map, in the status tab and in the telemetry box. Nothing in this class
     * adds to the list, and the selected mission is looked up again by id every frame so it
     * follows replaced entries.
     */
    public static List<MissionData> activeMissions = new ArrayList<>();
    /**
     * Planet ids that have a crash site. An unlocked planet listed here gets a crash note and a
     * recovery button in place of the plain select button.
     */
    public static List<ResourceLocation> activeCrashSites = new ArrayList<>();
    /**
     * Anomalies drawn as glowing reticles. A click within 20 screen pixels of one makes its point
     * an open-space recovery target.
     */
    public static List<AnomalyData> activeAnomalies = new ArrayList<>();
    /**
     * Asteroids that travel in a straight line from their start point to their end point over
     * totalTicks of world time.
     */
    public static List<AsteroidData> activeAsteroids = new ArrayList<>();

    /**
     * Background stars, rebuilt from the seed on each setup. Positions lie in a map 2.2 times the
     * screen size, so parallax scrolling can wrap them.
     */
    private final List<Star> stars = new ArrayList<>();
    /**
     * Launch pads found around the telescope. selectedPadIndex indexes this list and is kept
     * inside it by scanNearbyLaunchPads and by the pad arrows.
     */
    private final List<BlockPos> nearbyPads = new ArrayList<>();

    /**
     * Opaque ARGB tints. Each star takes one at random, and renderBackground replaces the top byte
     * with the star's own pulsing alpha.
     */
    private static final int[] STAR_COLORS = {
            0xFF9BB0FF, 0xFFAABFFF, 0xFFCAD8FF, 0xFFF8F9FF, 0xFFFFF4EA, 0xFFFFE2B0, 0xFFFFAD60
    };

    private static final ResourceLocation BORDER_WOOD = new ResourceLocation("exolith", "textures/gui/border_wood.png");
    private static final ResourceLocation BORDER_PAPER = new ResourceLocation("exolith", "textures/gui/border_paper.png");
    private static final ResourceLocation SMOKE_TEX = new ResourceLocation("exolith", "textures/gui/smoke.png");
    private static final ResourceLocation PROBE_TEX = new ResourceLocation("exolith", "textures/gui/space_probe.png");
    /**
     * Vertical squash for orbits, used for y offsets and culling.
     */
    private static final float PERSPECTIVE = 0.35f;

    /**
     * Seed for both SpaceManager.generate and the star-field Random, so the same seed at the same
     * screen size gives the same sky.
     */
    private final long seed;
    private final BlockPos telescopePos;

    /**
     * The camera center moves 12% of the remaining distance to targetX/targetY each frame. Drags
     * and the focus logic only write the targets.
     */
    private float camX = 0, camY = 0, targetX = 0, targetY = 0;
    /**
     * zoom starts near zero and eases 8% per frame toward targetZoom, so opening the screen plays
     * a zoom-in. Going from 0.005 to 0.8 takes about 52 frames to get within 0.01.
     */
    private float zoom = 0.005f, targetZoom = 0.8f;

    /**
     * These selections drive the right-hand info box, and a click sets at most one of planet,
     * mission and anomaly. A selected planet together with its system also drives the camera
     * focus.
     */
    private Planet selectedPlanet;
    private StarSystem selectedSystem;
    private MissionData selectedMissionData;
    private AnomalyData selectedAnomaly;

    /**
     * Confirmed target used by the route line, the launch panel and the launch packet. It stays
     * set while the selection changes and is cleared once a launch is sent.
     */
    private Planet confirmedTargetPlanet;
    private MissionType confirmedMissionType = MissionType.STANDARD;

    /**
     * World coordinates. The selected point shows the right-clicked reticle. The confirmed point
     * is the open-space launch target and is used only when no planet is confirmed.
     */
    private Float selectedSpaceX = null, selectedSpaceY = null;
    private Float confirmedSpaceX = null, confirmedSpaceY = null;

    /**
     * activeTab is 0 for the launch tab, 1 for modules and 2 for status, matching the tab keys
     * drawn in renderUI.
     */
    private int selectedPadIndex = 0;
    private boolean panelExpanded = false;
    private int activeTab = 0;

    /**
     * World-space culling rectangle, recomputed each frame as the visible half-extent plus 300
     * units on every side.
     */
    private float minX, maxX, minY, maxY;
    /**
     * Cleared at the start of each frame. The first hovered object to set it wins, and it is drawn
     * last so it sits above the UI.
     */
    private Component activeHoverTooltip = null;
    private SimpleSoundInstance ambientSound;

    /**
     * A run of ten clicks on the home planet, each within 4000 ms of the one before, toggles
     * devArtilleryActive. That flag adds a call-asteroid button to the telemetry box.
     */
    private int devEarthClicks = 0;
    private long lastDevClickTime = 0;
    private boolean devArtilleryActive = false;

    /**
     * Last time value computed while drawing. The click handler reads it so that hit tests use the
     * same planet positions as the frame on screen.
     */
    private double renderTime = 0;

    /**
     * layer is the parallax factor: a star shifts by minus the camera position times layer, so a
     * 0.060 star moves four times as far as a 0.015 one. Sparkle stars are drawn as a cross
     * instead of a single pixel.
     */
    private record Star(float x, float y, float speed, float offset, int color, float alpha, boolean sparkle, float layer) {}

    /**
     * telescopePos is the center of the launch pad search and is sent with each launch packet.
     */
    public AstroScreen(long seed, BlockPos telescopePos) {
        super(Component.m_237119_());
        this.seed = seed;
        this.telescopePos = telescopePos;
    }

    /**
     * Uses the player's block position as the telescope position, or BlockPos.f_121853_ when there
     * is no player.
     */
    public AstroScreen(long seed) {
        this(seed, Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20183_() : BlockPos.f_121853_);
    }

    /**
     * Regenerates space only when it is empty or was built from another seed, starts the ambient
     * sound, then resets the camera and selections, rescans pads and rebuilds the star field. The
     * size check comes after the star list is cleared but before the reset, so a zero-size screen
     * keeps no stars and keeps the old camera state.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (SpaceManager.SYSTEMS.isEmpty() || SpaceManager.currentSeed != seed) {
            SpaceManager.generate(this.seed);
        }
        stars.clear();

        if (this.f_96541_ != null) {
            // The stencil buffer is needed because renderPlanet and renderStarBody clip their
            // textures to circles with stencil tests.
            this.f_96541_.m_91385_().enableStencil();
            ambientSound = new SimpleSoundInstance(SoundEvents.f_12431_.get().m_11660_(), SoundSource.AMBIENT, 0.45F, 0.5F, RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            this.f_96541_.m_91106_().m_120367_(this.ambientSound);
        }

        if (this.f_96543_ <= 0 || this.f_96544_ <= 0) return;

        targetX = 0; targetY = 0; camX = 0; camY = 0;
        zoom = 0.005f; targetZoom = 0.8f;
        selectedPlanet = null; selectedSystem = null; selectedMissionData = null; selectedAnomaly = null;

        scanNearbyLaunchPads();

        // The number of draws per star depends on whether the band test below calls nextFloat, so
        // changing that test shifts every later star.
        Random r = new Random(this.seed);
        float mapW = f_96543_ * 2.2f;
        float mapH = f_96544_ * 2.2f;

        for (int i = 0; i < 650; i++) {
            float sx = r.nextFloat() * mapW;
            float sy = r.nextFloat() * mapH;
            // Distance from the diagonal where sx - mapW/2 equals sy - mapH/2. Stars more than
            // 0.45 map widths from it survive only when the extra draw is 0.35 or less, which
            // thins the sky outside a diagonal band. Example: with mapW 880 and mapH 440, a star
            // at 700, 200 has dist |260 - (-20)| = 280, which is under 396, so it always stays.
            float dist = Math.abs(sx - mapW / 2 - (sy - mapH / 2));
            if (dist > mapW * 0.45f && r.nextFloat() > 0.35f) continue;

            int c = STAR_COLORS[r.nextInt(STAR_COLORS.length)];
            float s = r.nextFloat() * 0.03f + 0.01f;
            float off = r.nextFloat() * 1000;
            // Only surviving candidates with index above 600 sparkle, and they use a fixed 0.9
            // alpha. The others get 0.2 to 0.8.
            boolean spark = i > 600;
            float a = spark ? 0.9f : 0.2f + r.nextFloat() * 0.6f;
            // The index cycles through three parallax depths, so roughly a third of the stars sit
            // in each layer.
            float layer = (i % 3 == 0) ? 0.015f : (i % 3 == 1) ? 0.035f : 0.060f;
            stars.add(new Star(sx, sy, s, off, c, a, spark, layer));
        }
    }

    /**
     * Stops the ambient sound instance started during setup, then delegates.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null && ambientSound != null) this.f_96541_.m_91106_().m_120399_(ambientSound);
        super.m_7379_();
    }

    /**
     * Searches the 33-block cube within 16 blocks of the telescope, or of the player when there is
     * no telescope position. It keeps pads that have a hull, are launching, waiting or landing, or
     * still have durability. The list is rebuilt from scratch, and the index goes back to 0 when
     * the list shrank below it.
     */
    private void scanNearbyLaunchPads() {
        nearbyPads.clear();
        if (f_96541_ == null || f_96541_.f_91073_ == null) return;
        BlockPos center = telescopePos != null ? telescopePos : f_96541_.f_91074_.m_20183_();
        int r = 16;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            if (f_96541_.f_91073_.m_7702_(pos) instanceof LaunchPadTile pad) {
                if (pad.hasHull() || pad.isLaunching() || pad.isWaiting() || pad.isLanding() || pad.getDurability() > 0) {
                    nearbyPads.add(pos.m_7949_());
                }
            }
        }
        if (selectedPadIndex >= nearbyPads.size()) selectedPadIndex = 0;
    }

    /**
     * Delegates to SpaceManager with the eccentricity the caller gives; renderSystem passes 0.35
     * for every planet.
     */
    private float getKeplerAngle(float initialAngle, float orbitSpeed, double time, float eccentricity) {
        return SpaceManager.getKeplerAngle(initialAngle, orbitSpeed, time, eccentricity);
    }

    /**
     * Returns the world position of a mission's probe. The target follows the planet when planetId
     * resolves, otherwise the stored targetX/targetY are used. Permanent-orbit and failed missions
     * sit on the target, as do all missions when there is no home planet. Otherwise progress picks
     * the phase: the first 40% follows a quadratic curve from home to the target through the
     * route's control point, up to 65% circles the target, and the rest follows a curve back home.
     */
    private float[] getMissionPos(MissionData m, double time, long gameTime) {
        float tx = m.targetX();
        float ty = m.targetY();

        Planet p = m.planetId() != null ? SpaceManager.getPlanetById(m.planetId()) : null;
        if (p != null) {
            float[] pos = SpaceManager.getPlanetPosition(p, time);
            tx = pos[0];
            ty = pos[1];
        }

        if ("PERMANENT_ORBIT".equals(m.stateName()) || "FAILED".equals(m.stateName())) {
            return new float[]{tx, ty};
        }

        Planet home = SpaceManager.getHomePlanet();
        if (home == null) return new float[]{tx, ty};
        float[] homePos = SpaceManager.getPlanetPosition(home, time);
        float hx = homePos[0];
        float hy = homePos[1];

        long elapsed = gameTime - m.startTick();
        // Duration is floored at 1 so a zero cannot divide, and elapsed time before startTick
        // clamps to 0.
        int duration = Math.max(1, m.durationTicks());
        float progress = Math.max(0.0f, Math.min(1.0f, (float) elapsed / duration));

        // The route is recomputed from the current game time on every call. MissionType.valueOf
        // throws if missionType is not a constant name.
        SpaceManager.DynamicRouteInfo route = SpaceManager.calculateDynamicRoute(m.planetId(), tx, ty, gameTime, MissionType.valueOf(m.missionType()));

        if (progress < 0.40f) {
            // Example: progress 0.2 gives t 0.5, so the probe sits at 0.25 home + 0.5 control +
            // 0.25 target.
            float t = progress / 0.40f;
            float inv = 1.0f - t;
            float cx = inv * inv * hx + 2.0f * inv * t * route.controlX() + t * t * tx;
            float cy = inv * inv * hy + 2.0f * inv * t * route.controlY() + t * t * ty;
            return new float[]{cx, cy};
        } else if (progress <= 0.65f) {
            // STAZIONAMENTO ATTORNO AL PIANETA (Scansione / Mining / Recovery)
            float angle = (float) (time * 0.05 + m.missionId().hashCode());
            // The orbit radius is half the planet size plus 12, or 16 when the planet id does not
            // resolve. Adding the mission id's hash to the angle spreads several probes around one
            // planet.
            float r = p != null ? (p.size / 2 + 12) : 16;
            float cx = tx + (float) Math.cos(angle) * r;
            // The y offset is squashed by PERSPECTIVE so the circle matches the tilted orbit
            // ellipses.
            float cy = ty + (float) Math.sin(angle) * r * PERSPECTIVE;
            return new float[]{cx, cy};
        } else {
            // The return leg reuses the same control point with the ends swapped; progress 0.825
            // gives t 0.5.
            float t = (progress - 0.65f) / 0.35f;
            float inv = 1.0f - t;
            float cx = inv * inv * tx + 2.0f * inv * t * route.controlX() + t * t * hx;
            float cy = inv * inv * ty + 2.0f * inv * t * route.controlY() + t * t * hy;
            return new float[]{cx, cy};
        }
    }

    /**
     * All launch-panel geometry in one record, built by getLayout and read both when drawing and
     * in the click handler, so drawn buttons and hit areas come from the same numbers.
     * hasActionBtn is true only on the launch tab with at least one pad.
     */
    private record PanelLayout(int panelX, int panelY, int panelW, int panelH, int textY, int foldBtnX, int foldBtnY, int foldBtnW, int foldBtnH, int leftPadBtnX, int leftPadBtnY, int leftPadBtnW, int leftPadBtnH, int rightPadBtnX, int rightPadBtnY, int rightPadBtnW, int rightPadBtnH, int actionBtnX, int actionBtnY, int actionBtnW, int actionBtnH, boolean hasActionBtn) {}

    /**
     * Builds the panel geometry from the screen height, the expansion flag, the active tab, the
     * pad count and, on the status tab, whether m is in flight. The panel is anchored 10 pixels
     * from the left and bottom edges, so its top moves up as its content grows.
     */
    private PanelLayout getLayout(LaunchPadTile pad, MissionData m) {
        int panelW = 235;
        if (!panelExpanded) {
            int collapsedH = 26;
            int panelX = 10;
            int panelY = f_96544_ - collapsedH - 10;
            // A collapsed layout has no pad or action buttons, and the fold hit area covers the
            // whole strip, which is as wide as its text plus 56.
            String probesText = nearbyPads.isEmpty() ? Component.m_237115_("gui.exolith.astro.no_probes").getString() : Component.m_237110_("gui.exolith.astro.probes", selectedPadIndex + 1, nearbyPads.size()).getString();
            int collapsedW = f_96547_.m_92895_(probesText) + 56;
            return new PanelLayout(panelX, panelY, collapsedW, collapsedH, panelY + 9, panelX, panelY, collapsedW, collapsedH, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false);
        }

        // Content height is 32 with no pads, 86 for the launch tab, 14 plus 12 per module type for
        // the modules tab, and 68 or 34 for the status tab depending on an in-flight mission. For
        // example, 5 module types would give 74.
        int baseH;
        if (nearbyPads.isEmpty()) baseH = 32;
        else if (activeTab == 0) baseH = 86;
        else if (activeTab == 1) baseH = 14 + ProbeModuleType.values().length * 12;
        else {
            boolean isInFlight = m != null && "IN_FLIGHT".equals(m.stateName());
            baseH = isInFlight ? 68 : 34;
        }

        // 50 pixels above the content hold the tabs and the pad row, and 8 pad the bottom. The
        // launch tab gives 50 + 86 + 8 = 144, so on a 240-pixel-high screen the panel top is at
        // 86.
        int panelH = 50 + baseH + 8;
        int panelX = 10;
        int panelY = f_96544_ - panelH - 10;

        int textY = panelY + 50;
        int foldBtnX = panelX + panelW - 20;
        int foldBtnY = panelY + 4;

        int slotY = panelY + 25;
        int btnSize = 13;
        // The count uses at least 1 as its denominator, so the arrow positions still exist when
        // there are no pads.
        String padNumStr = (selectedPadIndex + 1) + "/" + Math.max(1, nearbyPads.size());
        int padNumW = f_96547_.m_92895_(padNumStr);

        // The pad arrows are laid out right to left from the panel's right edge. With panelX 10
        // the right arrow is at 220, and a 12-pixel-wide count puts the count at 204 and the left
        // arrow at 187.
        int rightPadBtnX = panelX + panelW - 12 - btnSize;
        int padNumX = rightPadBtnX - padNumW - 4;
        int leftPadBtnX = padNumX - btnSize - 4;
        int rightPadBtnY = slotY + 2;
        int leftPadBtnY = slotY + 2;

        int actionBtnX = panelX + 8;
        // The action button takes 18 pixels near the bottom, its lower edge 6 pixels above the
        // panel's lower edge.
        int actionBtnY = panelY + panelH - 24;
        int actionBtnW = panelW - 16;
        int actionBtnH = 18;

        boolean hasActionBtn = activeTab == 0 && !nearbyPads.isEmpty();

        return new PanelLayout(panelX, panelY, panelW, panelH, textY, foldBtnX, foldBtnY, 16, 16, leftPadBtnX, leftPadBtnY, btnSize, btnSize, rightPadBtnX, rightPadBtnY, btnSize, btnSize, actionBtnX, actionBtnY, actionBtnW, actionBtnH, hasActionBtn);
    }

    /**
     * Draws one frame, with time running at half the world tick rate and partialTick added for
     * smooth motion. The order matters. The camera and culling bounds are updated before anything
     * is drawn. World objects are drawn between the pose push and pop so they take the camera
     * transform. The UI and tooltip come after the pop, in plain screen pixels.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        activeHoverTooltip = null;
        long worldTime = f_96541_ != null && f_96541_.f_91073_ != null ? f_96541_.f_91073_.m_46467_() : 0;

        // Example: world time 1000 with partialTick 0.5 gives time 500.25, and renderTime keeps
        // that value for the click handler.
        double time = ((double) worldTime + partialTick) / 2.0;
        renderTime = time;

        // Re-finds the selected mission by id in the latest list, so its fields stay current and
        // the selection drops to null once the mission is gone.
        if (selectedMissionData != null) {
            selectedMissionData = activeMissions.stream()
                    .filter(m -> m.missionId().equals(selectedMissionData.missionId()))
                    .findFirst().orElse(null);
        }

        // ✨ LOGICA DI FOCUS ASSOLUTA PER PIANETA
        if (selectedPlanet != null && selectedSystem != null) {
            float[] pos = SpaceManager.getPlanetPosition(selectedPlanet, time);
            targetX = pos[0];
            targetY = pos[1];
            // Zoom scales inversely with planet size. Size 40 gives 2.5. Size 10 is treated as 20
            // and capped at 3.5. Size 200 gives 0.5, which is raised to 0.6. The targets are set
            // every frame, so the camera keeps tracking the moving planet.
            targetZoom = Math.max(0.6f, Math.min(3.5f, 100.0f / Math.max(20, selectedPlanet.size)));
        } else if (selectedMissionData != null) {
            // ✨ Focus con Zoom elastico sulla missione in corso
            float[] pos = getMissionPos(selectedMissionData, time, worldTime);
            targetX = pos[0];
            targetY = pos[1];
            targetZoom = 2.0f;
        }

        // Easing is applied per frame, so camera speed depends on the frame rate.
        zoom += (targetZoom - zoom) * 0.08f;
        camX += (targetX - camX) * 0.12f;
        camY += (targetY - camY) * 0.12f;

        // Half the screen in world units, plus a 300-unit margin. A width of 480 at zoom 0.8 gives
        // viewW 300, so minX = camX - 600.
        float viewW = (f_96543_ / 2f) / zoom;
        float viewH = (f_96544_ / 2f) / zoom;
        minX = camX - viewW - 300; maxX = camX + viewW + 300;
        minY = camY - viewH - 300; maxY = camY + viewH + 300;

        gfx.m_280509_(0, 0, f_96543_, f_96544_, 0xFF040108);
        renderBackground(gfx, (float) time);

        var pose = gfx.m_280168_();
        pose.m_85836_();
        // World-to-screen transform: screen = center + (world - camera) * zoom. The hit tests in
        // renderSystem and the click handler repeat this formula by hand, so they must change
        // together with it.
        pose.m_252880_(f_96543_ / 2f, f_96544_ / 2f, 0);
        pose.m_85841_(zoom, zoom, 1);
        pose.m_252880_(-camX, -camY, 0);

        renderSpaceObjects(gfx, (float) time);
        drawRoute(gfx, time, worldTime);

        for (StarSystem s : SpaceManager.SYSTEMS) {
            float margin = s.maxRadius + 150;
            // Systems are culled by their outermost radius plus 150, with the vertical margin
            // squashed by PERSPECTIVE like the orbits.
            if (s.x + margin < minX || s.x - margin > maxX || s.y + margin * PERSPECTIVE < minY || s.y - margin * PERSPECTIVE > maxY) continue;
            renderSystem(gfx, s, time, mouseX, mouseY);
        }

        renderAnomalies(gfx, (float) time);

        // Both reticles are drawn in world space: the selected one at the right-clicked spot, the
        // confirmed one at the launch target.
        if (selectedSpaceX != null && selectedSpaceY != null) {
            AstroGuiUtils.drawSciFiTarget(gfx, selectedSpaceX.intValue(), selectedSpaceY.intValue(), 16f, (float) (time * 0.2), 0xFFDF00FF);
        }
        if (confirmedSpaceX != null && confirmedSpaceY != null) {
            AstroGuiUtils.drawSciFiTarget(gfx, confirmedSpaceX.intValue(), confirmedSpaceY.intValue(), 18f, (float) (time * 0.3), 0xFFFFD700);
        }

        renderMissions(gfx, time, worldTime);
        renderAsteroids(gfx, worldTime, (float) time);

        // Everything after this pop draws in screen pixels.
        pose.m_85849_();
        renderVignette(gfx);

        renderUI(gfx, mouseX, mouseY, (float) time, worldTime);
        // Drawn last so it appears above the info boxes.
        if (activeHoverTooltip != null) gfx.m_280557_(f_96547_, activeHoverTooltip, mouseX, mouseY);
    }

    /**
     * Each asteroid's position is a straight interpolation with progress clamped to 0..1, so it
     * stays drawn at its end point for as long as it remains in the list. Asteroids more than 100
     * units outside the culling rectangle are skipped. The rest spin by time * spin * 50 around
     * their own center.
     */
    private void renderAsteroids(GuiGraphics gfx, long worldTime, float time) {
        if (activeAsteroids.isEmpty()) return;
        PoseStack pose = gfx.m_280168_();
        for (AsteroidData a : activeAsteroids) {
            long elapsed = worldTime - a.startTick();
            int total = Math.max(1, a.totalTicks());
            float progress = Math.max(0.0f, Math.min(1.0f, (float) elapsed / total));

            float curX = a.startX() + (a.endX() - a.startX()) * progress;
            float curY = a.startY() + (a.endY() - a.startY()) * progress;

            if (curX + 100 < minX || curX - 100 > maxX || curY + 100 < minY || curY - 100 > maxY) continue;

            pose.m_85836_();
            pose.m_252880_(curX, curY, 0);
            float rot = time * a.spin() * 50f;
            pose.m_252781_(Axis.f_252403_.m_252961_(rot));
            AstroGuiUtils.fillCircle(gfx, 0, 0, a.size(), a.color());
            pose.m_85849_();
        }
    }

    private void renderVignette(GuiGraphics gfx) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        gfx.m_280024_(0, 0, f_96543_, 24, 0x88000000, 0x00000000);
        gfx.m_280024_(0, f_96544_ - 24, f_96543_, f_96544_, 0x00000000, 0x88000000);
    }

    /**
     * Glow radius and reticle size swing by up to 3 with a sine of time plus the anomaly's x, so
     * anomalies flicker out of step with each other. A label whose resolved text still contains
     * "anomaly." is treated as unresolved and replaced by the unknown-anomaly text.
     */
    private void renderAnomalies(GuiGraphics gfx, float time) {
        for (AnomalyData ano : activeAnomalies) {
            float alphaFlicker = (float) Math.sin(time * 0.1f + ano.x()) * 3f;
            AstroGuiUtils.drawSoftGlow(gfx, (int)ano.x(), (int)ano.y(), (int)(14f + alphaFlicker), 0, 255, 230, 0.75f, true);
            AstroGuiUtils.drawSciFiTarget(gfx, (int)ano.x(), (int)ano.y(), 12f + alphaFlicker, time * 0.15f, 0xFF00FFFF);
            String label = Component.m_237115_(ano.typeKey()).getString();
            if (label.contains("anomaly.")) label = Component.m_237115_("gui.exolith.astro.anomaly.unknown").getString();
            // The 14 subtracted here is in world units and scales with zoom. drawLabel then
            // subtracts another 14 in screen pixels.
            drawLabel(gfx, "§b[?] " + label, (int) ano.x(), (int) ano.y() - 14);
        }
    }

    /**
     * Draws the screen-space interface: the home button, the launch panel for the selected pad,
     * and the info box for the selected mission or planet. The pad's mission is the first
     * IN_FLIGHT mission launched from that pad. The same lookup and layout are repeated in the
     * click handler so the hit areas match.
     */
    private void renderUI(GuiGraphics gfx, int mx, int my, float time, long worldTime) {
        // The home button's rectangle is repeated in the click handler.
        int backBtnX = 10, backBtnY = 10, backBtnW = 24, backBtnH = 20;
        boolean backHover = mx >= backBtnX && mx <= backBtnX + backBtnW && my >= backBtnY && my <= backBtnY + backBtnH;
        AstroGuiUtils.drawButton(gfx, f_96547_, backBtnX, backBtnY, backBtnW, backBtnH, "⌂", mx, my, true, 0xFF141A22, 0xFF2C3E55);
        if (backHover) activeHoverTooltip = Component.m_237115_("gui.exolith.astro.tooltip.center_home");

        BlockPos currentPadPos = (!nearbyPads.isEmpty()) ? nearbyPads.get(selectedPadIndex) : null;
        // The tile is resolved each frame, so a pad removed since the scan shows as null and its
        // tab content is skipped.
        LaunchPadTile currentPad = (currentPadPos != null && f_96541_.f_91073_ != null && f_96541_.f_91073_.m_7702_(currentPadPos) instanceof LaunchPadTile t) ? t : null;
        MissionData currentPadMission = activeMissions.stream().filter(m -> m.padPos().equals(currentPadPos) && "IN_FLIGHT".equals(m.stateName())).findFirst().orElse(null);
        PanelLayout L = getLayout(currentPad, currentPadMission);

        if (!panelExpanded) {
            String probesText = nearbyPads.isEmpty() ? Component.m_237115_("gui.exolith.astro.no_probes").getString() : Component.m_237110_("gui.exolith.astro.probes", selectedPadIndex + 1, nearbyPads.size()).getString();
            // The strip's geometry comes from the layout. The arrow box is the last 20 pixels.
            int collapsedW = L.panelW(), collapsedH = L.panelH();
            int panelX = L.panelX(), panelY = L.panelY();
            AstroGuiUtils.drawNineSlice(gfx, BORDER_WOOD, panelX, panelY, collapsedW, collapsedH, 9, 19);
            gfx.m_280163_(AstroGuiUtils.ITEM_WIDGET, panelX + 4, panelY + 4, 0, 0, 18, 18, 18, 18);
            gfx.m_280203_(new ItemStack(ItemRegistry.HULL_TIER_1.get()), panelX + 5, panelY + 5);
            int titleColor = nearbyPads.isEmpty() ? 0xFFFF5555 : 0xFFFFE294;
            AstroGuiUtils.drawWoodText(gfx, f_96547_, probesText, panelX + 26, panelY + 9, titleColor);
            // Hovering the arrow box only changes its highlight, since a click anywhere on the
            // strip expands the panel.
            boolean arrHover = mx >= panelX + collapsedW - 20 && mx <= panelX + collapsedW - 4 && my >= panelY + 4 && my <= panelY + 22;
            gfx.m_280509_(panelX + collapsedW - 20, panelY + 4, panelX + collapsedW - 4, panelY + 22, arrHover ? 0x44FFFFFF : 0x22FFFFFF);
            AstroGuiUtils.drawWoodText(gfx, f_96547_, "▲", panelX + collapsedW - 15, panelY + 9, arrHover ? 0xFFFFD700 : 0xFFAAAAAA);
        } else {
            AstroGuiUtils.drawNineSlice(gfx, BORDER_WOOD, L.panelX(), L.panelY(), L.panelW(), L.panelH(), 9, 19);
            boolean foldHover = mx >= L.foldBtnX() && mx <= L.foldBtnX() + L.foldBtnW() && my >= L.foldBtnY() && my <= L.foldBtnY() + L.foldBtnH();
            AstroGuiUtils.drawWoodText(gfx, f_96547_, "▼", L.panelX() + L.panelW() - 15, L.panelY() + 7, foldHover ? 0xFFFFD700 : 0xFFAAAAAA);

            int tabW = 56, tabH = 15;
            // Three tabs, 56 pixels wide with 3-pixel gaps, starting 8 pixels in. The click
            // handler uses the same numbers.
            for (int t = 0; t < 3; t++) {
                int tx = L.panelX() + 8 + t * (tabW + 3), ty = L.panelY() + 6;
                boolean hoverTab = mx >= tx && mx <= tx + tabW && my >= ty && my <= ty + tabH;
                boolean isActive = activeTab == t;
                int bg = isActive ? 0xFF2A5C38 : (hoverTab ? 0xFF2C3E55 : 0xFF141A22);
                String tName = Component.m_237115_(t == 0 ? "gui.exolith.astro.tab.start" : (t == 1 ? "gui.exolith.astro.tab.modules" : "gui.exolith.astro.tab.status")).getString();
                AstroGuiUtils.drawButton(gfx, f_96547_, tx, ty, tabW, tabH, tName, mx, my, true, bg, 0xFF357A47);
            }

            int slotY = L.panelY() + 25;
            if (!nearbyPads.isEmpty()) {
                gfx.m_280163_(AstroGuiUtils.ITEM_WIDGET, L.panelX() + 8, slotY, 0, 0, 18, 18, 18, 18);
                gfx.m_280203_(new ItemStack(ItemRegistry.HULL_TIER_1.get()), L.panelX() + 9, slotY + 1);
                String probeName = Component.m_237110_("gui.exolith.astro.probe_number", selectedPadIndex + 1).getString();
                AstroGuiUtils.drawWoodText(gfx, f_96547_, probeName, L.panelX() + 30, slotY + 5, 0xFFFFFFFF);

                // The arrows and count are drawn only with more than one pad, and the click
                // handler tests the arrows under the same condition.
                if (nearbyPads.size() > 1) {
                    String padCount = (selectedPadIndex + 1) + "/" + nearbyPads.size();
                    int padCountX = L.rightPadBtnX() - f_96547_.m_92895_(padCount) - 4, slotBtnH = 13;
                    AstroGuiUtils.drawButton(gfx, f_96547_, L.leftPadBtnX(), L.leftPadBtnY(), L.leftPadBtnW(), slotBtnH, "<", mx, my, true, 0xFF1E2838, 0xFF2D3E56);
                    AstroGuiUtils.drawWoodText(gfx, f_96547_, padCount, padCountX, slotY + 5, 0xFFFFE294);
                    AstroGuiUtils.drawButton(gfx, f_96547_, L.rightPadBtnX(), L.rightPadBtnY(), L.rightPadBtnW(), slotBtnH, ">", mx, my, true, 0xFF1E2838, 0xFF2D3E56);
                }
                AstroGuiUtils.drawWoodDivider(gfx, L.panelX() + 8, slotY + 20, L.panelW() - 16);
                int textY = L.textY();

                if (activeTab == 0) {
                    // With a planet target, the open-space coordinates passed to the check are 0.
                    // With no target at all, both are 0 and the planet id is null.
                    ResourceLocation activePlanetId = confirmedTargetPlanet != null ? confirmedTargetPlanet.id : null;
                    float activeX = confirmedTargetPlanet != null ? 0 : (confirmedSpaceX != null ? confirmedSpaceX : 0);
                    float activeY = confirmedTargetPlanet != null ? 0 : (confirmedSpaceY != null ? confirmedSpaceY : 0);

                    // The whole tab body, including the action button, is drawn only when the pad
                    // tile resolved.
                    LaunchPadTile.LaunchCheckResult check = currentPad != null ? currentPad.checkLaunchRequirements(activePlanetId, activeX, activeY, worldTime) : null;
                    if (check != null) {
                        int tColX = L.panelX() + 10;
                        String targetLabel = Component.m_237115_("gui.exolith.astro.label.target").getString();
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, targetLabel, tColX, textY, 0xFFFFE294);

                        String targetVal; int tVCol;
                        // The target text is chosen in this order: open space, a star (id path
                        // starting with star_), an unlocked planet, a locked planet, then no
                        // target.
                        if (confirmedTargetPlanet == null && confirmedSpaceX != null) {
                            targetVal = Component.m_237115_("gui.exolith.astro.target.open_space").getString(); tVCol = 0xFF00FFFF;
                        } else if (confirmedTargetPlanet != null) {
                            boolean isStar = confirmedTargetPlanet.id.m_135815_().startsWith("star_");
                            if (isStar) { targetVal = Component.m_237115_(confirmedTargetPlanet.translationKey).getString(); tVCol = 0xFFFF9900; }
                            else if (confirmedTargetPlanet.unlocked) { targetVal = Component.m_237115_(confirmedTargetPlanet.translationKey).getString(); tVCol = 0xFFFFFFFF; }
                            else { targetVal = Component.m_237115_("gui.exolith.astro.target.unknown").getString(); tVCol = 0xFFFFFFFF; }
                        } else { targetVal = Component.m_237115_("gui.exolith.astro.target.none").getString(); tVCol = 0xFFBBAA99; }
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, targetVal, tColX + f_96547_.m_92895_(targetLabel), textY, tVCol);

                        // The type is shown only once a target exists. The default branch labels
                        // STANDARD and any other unlisted type as miner.
                        String typeKey = (confirmedTargetPlanet != null || confirmedSpaceX != null) ? 
                            switch (confirmedMissionType) {
                                case RECOVERY -> "gui.exolith.astro.type.recovery"; case SATELLITE -> "gui.exolith.astro.type.observatory";
                                case SCAN -> "gui.exolith.astro.type.scanner"; default -> "gui.exolith.astro.type.miner";
                            } : null;
                        String tVal = typeKey != null ? Component.m_237115_(typeKey).getString() : "—";
                        String typeTxt = Component.m_237110_("gui.exolith.astro.label.type", tVal).getString();
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, typeTxt, tColX, textY + 11, 0xFFAABBCC);

                        int fuelHas = check.fuelHas(), fuelNeeded = check.fuelNeeded();
                        String fuelTxt; int fuelCol;
                        // Without a target there is no requirement to compare, so the fuel line
                        // turns red only when the pad holds no fuel.
                        if (confirmedTargetPlanet == null && confirmedSpaceX == null) {
                            fuelTxt = Component.m_237110_("gui.exolith.astro.label.fuel", fuelHas, "—").getString(); fuelCol = fuelHas > 0 ? 0xFF55FF55 : 0xFFFF5555;
                        } else {
                            fuelTxt = Component.m_237110_("gui.exolith.astro.label.fuel", fuelHas, fuelNeeded).getString(); fuelCol = fuelHas < fuelNeeded ? 0xFFFF5555 : 0xFF55FF55;
                        }
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, fuelTxt, tColX, textY + 22, fuelCol);

                        // Ticks are converted to seconds at 20 per second; anything under one
                        // second shows a dash.
                        int secTotal = check.flightTimeTicks() / 20;
                        String timeTxt = Component.m_237110_("gui.exolith.astro.label.mission_time", secTotal > 0 ? (secTotal + "с") : "—").getString();
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, timeTxt, tColX, textY + 33, 0xFFAAAAAA);

                        // Passes the raw confirmed coordinates, which may be null, unlike the
                        // check above that substitutes 0. Here a launch window is tested before a
                        // slingshot.
                        SpaceManager.DynamicRouteInfo routePreview = SpaceManager.calculateDynamicRoute(activePlanetId, confirmedSpaceX, confirmedSpaceY, worldTime, confirmedMissionType);
                        if (routePreview.isLaunchWindow()) {
                            AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.label.hohmann").getString(), tColX, textY + 44, 0xFF55FF55);
                        } else if (routePreview.isGravitySlingshot()) {
                            AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.label.slingshot").getString(), tColX, textY + 44, 0xFF00E5FF);
                        }

                        // Whenever launching is not allowed, the button shows the check's message
                        // in place of the launch label.
                        boolean valid = check.canLaunch() && (confirmedTargetPlanet != null || confirmedSpaceX != null);
                        String actBtnText = valid ? (confirmedMissionType == MissionType.RECOVERY ? Component.m_237115_("gui.exolith.astro.button.launch_recovery").getString() : Component.m_237115_("gui.exolith.astro.button.launch_probe").getString()) : check.message();
                        AstroGuiUtils.drawButton(gfx, f_96547_, L.actionBtnX(), L.actionBtnY(), L.actionBtnW(), L.actionBtnH(), actBtnText, mx, my, valid, 0xFF1B6B2C, 0xFF28A042);
                    }
                } else if (activeTab == 1) {
                    AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.label.installed_modules").getString(), L.panelX() + 10, textY, 0xFFFFE294);
                    int modY = textY + 12;
                    if (currentPad != null) {
                        for (ProbeModuleType type : ProbeModuleType.values()) {
                            // A module counts as installed when either the pad's current modules
                            // or its saved flight modules hold a stack for it that is not flagged
                            // by m_41619_, so modules already flown with a probe still show.
                            boolean hasM = (currentPad.getModules().containsKey(type) && !currentPad.getModules().get(type).m_41619_()) || (currentPad.getSavedFlightModules().containsKey(type) && !currentPad.getSavedFlightModules().get(type).m_41619_());
                            String statusTxt = (hasM ? "[+] " : "[-] ") + type.getDisplayName().getString(); int mCol = hasM ? 0xFF55FF55 : 0xFF888888;
                            gfx.m_280509_(L.panelX() + 8, modY - 1, L.panelX() + L.panelW() - 8, modY + 11, hasM ? 0x2200FF55 : 0x11000000);
                            AstroGuiUtils.drawWoodText(gfx, f_96547_, statusTxt, L.panelX() + 12, modY + 1, mCol); modY += 12;
                        }
                    }
                } else if (activeTab == 2) {
                    if (currentPad != null) {
                        int dur = currentPad.getDurability();
                        AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.label.durability", dur).getString(), L.panelX() + 10, textY, dur > 50 ? 0xFF55FF55 : (dur > 20 ? 0xFFFFAA00 : 0xFFFF5555));
                        // The launch and landing lines count against 120 ticks. launchTicks 60
                        // shows 50 percent, and landTicks 30 shows (120 - 30) * 100 / 120 = 75
                        // percent.
                        int statTextY = textY + 12;
                        boolean hasActiveMissionInAir = currentPadMission != null;
                        boolean isPadBusySendingReturn = currentPad.isWaiting();

                        // Only a mission in flight from this pad drives this branch. Without one,
                        // the pad's own state is shown, checked in this order: launching, landing,
                        // waiting, loot left on the pad, missing hull, missing engine, ready.
                        if ((hasActiveMissionInAir || isPadBusySendingReturn) && currentPadMission != null) {
                            long elapsed = worldTime - currentPadMission.startTick();
                            int dTotal = Math.max(1, currentPadMission.durationTicks());
                            float progress = Math.max(0.0f, Math.min(1.0f, (float) elapsed / dTotal));
                            int pRatio = (int) (progress * 100);

                            if (!currentPadMission.hasAntenna()) {
                                // Without an antenna only a countdown is shown: the remaining
                                // ticks divided by 20, floored at 0.
                                int boundSec = Math.max(0, (currentPadMission.durationTicks() - (int) elapsed) / 20);
                                AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.status.no_antenna_eta", boundSec + "с").getString(), L.panelX() + 10, statTextY, 0xFFFFAA00);
                                AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.telemetry_lost").getString(), L.panelX() + 10, statTextY + 11, 0xFFAAAAAA);
                            } else {
                                AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.in_flight").getString() + " (" + pRatio + "%)", L.panelX() + 10, statTextY, 0xFFFFE294);
                                // The phase boundaries match getMissionPos: outbound before 40%,
                                // working up to 65%, then returning.
                                String phaseName = progress < 0.40f ? Component.m_237115_("gui.exolith.astro.phase.to_target").getString() : (progress <= 0.65f ? (currentPadMission.missionType().equals("RECOVERY") ? Component.m_237115_("gui.exolith.astro.phase.tractor_beam").getString() : (currentPadMission.missionType().equals("SCAN") ? Component.m_237115_("gui.exolith.astro.phase.scanning_planet").getString() : Component.m_237115_("gui.exolith.astro.phase.mining_surface").getString())) : Component.m_237110_("gui.exolith.astro.phase.returning_base", pRatio).getString());
                                AstroGuiUtils.drawWoodText(gfx, f_96547_, phaseName, L.panelX() + 10, statTextY + 11, 0xFFAABBCC);
                                int barX = L.panelX() + 10, barY = statTextY + 23, barW = L.panelW() - 20, barH = 7;
                                gfx.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
                                gfx.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1C130D);
                                // Example: a 215-pixel bar at 40% progress fills 86 pixels.
                                int fillW = (int)(barW * progress);
                                if (fillW > 0) gfx.m_280024_(barX, barY, barX + fillW, barY + barH, 0xFF28A042, 0xFF1B6B2C);
                                int remSec = Math.max(0, (currentPadMission.durationTicks() - (int)elapsed) / 20);
                                AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.label.mission_time", remSec + "с").getString(), L.panelX() + 10, barY + 9, 0xFFAAAAAA);
                            }
                        } else if (currentPad.isLaunching()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.status.launching", currentPad.getLaunchTicks() * 100 / 120).getString(), L.panelX() + 10, statTextY, 0xFFFFAA00);
                        else if (currentPad.isLanding()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.status.landing", (120 - currentPad.getLandTicks()) * 100 / 120).getString(), L.panelX() + 10, statTextY, 0xFF00E5FF);
                        else if (currentPad.isWaiting()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.waiting_return").getString(), L.panelX() + 10, statTextY, 0xFFFFD700);
                        else if (!currentPad.isLootGridEmpty()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.clear_loot").getString(), L.panelX() + 10, statTextY, 0xFFFF5555);
                        else if (!currentPad.hasHull()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.no_probe_build").getString(), L.panelX() + 10, statTextY, 0xFFAAAAAA);
                        else if (!currentPad.hasEngine()) AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.need_engine_pad").getString(), L.panelX() + 10, statTextY, 0xFFFFAA00);
                        else AstroGuiUtils.drawWoodText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.ready").getString(), L.panelX() + 10, statTextY, 0xFF55FF55);
                    }
                }
            }
        }

        // The telemetry box has three kinds: a failed mission (crash), a permanent-orbit mission
        // without a planet (satellite), or any other. Its height (86, 112 or 92, plus 22 when the
        // asteroid button is on) and its button positions are repeated in the click handler and
        // must stay in step.
        if (selectedMissionData != null) {
            boolean isPermSat = "PERMANENT_ORBIT".equals(selectedMissionData.stateName()) && selectedMissionData.planetId() == null;
            boolean isDeadSat = selectedMissionData.isDead();
            boolean isCrashLocal = "FAILED".equals(selectedMissionData.stateName());

            int boxW = 215, boxX = f_96543_ - boxW - 15, boxY = 15;
            int boxH = isCrashLocal ? 86 : (isPermSat ? 112 : 92);
            if (devArtilleryActive) boxH += 22;

            AstroGuiUtils.drawNineSlice(gfx, BORDER_PAPER, boxX, boxY, boxW, boxH, 9, 19);
            AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.title.telemetry").getString(), boxX + 10, boxY + 8, true);

            String typeKey = switch (selectedMissionData.missionType()) { case "RECOVERY" -> "gui.exolith.astro.type.recovery"; case "SATELLITE" -> "gui.exolith.astro.type.observatory"; case "SCAN" -> "gui.exolith.astro.type.scanner"; default -> "gui.exolith.astro.type.miner"; };
            String typeVal = Component.m_237110_("gui.exolith.astro.label.type", Component.m_237115_(typeKey).getString()).getString();
            AstroGuiUtils.drawCodexText(gfx, f_96547_, typeVal, boxX + 10, boxY + 20, false);
            AstroGuiUtils.drawCodexDivider(gfx, boxX + 10, boxY + 31, boxW - 20);

            int lY = boxY + 36;
            if (isCrashLocal) {
                AstroGuiUtils.drawCodexColoredText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.crash").getString(), boxX + 10, lY, 0xFF9E2A2B);
                lY += 11; AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.cause.environment").getString(), boxX + 10, lY, false);
                // The action button sits 24 pixels above the box bottom, and moves up another 22
                // when the asteroid button takes the lowest slot.
                int btnY = boxY + boxH - 24 - (devArtilleryActive ? 22 : 0);
                AstroGuiUtils.drawButton(gfx, f_96547_, boxX + 8, btnY, boxW - 16, 18, Component.m_237115_("gui.exolith.astro.button.recovery_mission").getString(), mx, my, true, 0xFF4A3520, 0xFF6E5030);
            } else if (isPermSat) {
                if (isDeadSat) AstroGuiUtils.drawCodexColoredText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.status.depleted").getString(), boxX + 10, lY, 0xFF9E2A2B);
                else {
                    String power = selectedMissionData.hasEnergyModule() ? Component.m_237115_("gui.exolith.astro.power.solar").getString() : Component.m_237115_("gui.exolith.astro.power.battery").getString();
                    AstroGuiUtils.drawCodexText(gfx, f_96547_, power, boxX + 10, lY, false);
                }
                lY += 11; AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.label.dust", selectedMissionData.aetherDustCount()).getString(), boxX + 10, lY, false);
                int btnY = boxY + boxH - 24 - (devArtilleryActive ? 22 : 0);
                if (isDeadSat) AstroGuiUtils.drawButton(gfx, f_96547_, boxX + 8, btnY, boxW - 16, 18, Component.m_237115_("gui.exolith.astro.button.recovery_mission").getString(), mx, my, true, 0xFF4A3520, 0xFF6E5030);
                else {
                    // The collect button is disabled at zero dust, and the click handler also
                    // ignores it then.
                    boolean enC = selectedMissionData.aetherDustCount() > 0;
                    AstroGuiUtils.drawButton(gfx, f_96547_, boxX + 8, btnY, boxW - 16, 18, Component.m_237110_("gui.exolith.astro.button.collect_data", selectedMissionData.aetherDustCount()).getString(), mx, my, enC, 0xFF4A3520, 0xFF6E5030);
                }
            } else {
                // Progress and phase use the same ratio and boundaries as getMissionPos; here the
                // mining and scanning phases share one generic task name.
                long elapsed = worldTime - selectedMissionData.startTick();
                int dTotal = Math.max(1, selectedMissionData.durationTicks());
                float progress = Math.max(0, Math.min(1, (float) elapsed / dTotal)), pct = progress * 100;
                AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.label.progress", (int)pct).getString(), boxX + 10, lY, false);
                lY += 11; String phase = progress < 0.40f ? Component.m_237115_("gui.exolith.astro.phase.to_target").getString() : (progress <= 0.65f ? (selectedMissionData.missionType().equals("RECOVERY") ? Component.m_237115_("gui.exolith.astro.phase.tractor_beam").getString() : Component.m_237115_("gui.exolith.astro.phase.task").getString()) : Component.m_237115_("gui.exolith.astro.phase.returning").getString());
                AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237110_("gui.exolith.astro.label.phase", phase).getString(), boxX + 10, lY, false);
            }

            if (devArtilleryActive) {
                int btnY = boxY + boxH - 22;
                AstroGuiUtils.drawButton(gfx, f_96547_, boxX + 8, btnY, boxW - 16, 18, "§c⚠ " + Component.m_237115_("gui.exolith.astro.button.call_asteroid").getString(), mx, my, true, 0xFF5C1111, 0xFF8A1E1E);
            }
        } else if (selectedPlanet != null) {
            // isH compares the planet with the home planet by identity, and isS checks for the
            // star_ prefix in the id path. Locked planets show a placeholder name and type, and
            // only unlocked planets other than home get loot previews.
            boolean isH = selectedPlanet == SpaceManager.getHomePlanet();
            boolean isS = selectedPlanet.id.m_135815_().startsWith("star_");
            int infoW = 228, boxX = f_96543_ - infoW - 15, boxY = 15, padding = 10, textMaxW = infoW - 24;
            boolean isUnlocked = selectedPlanet.unlocked;
            String n, type;
            
            if (isH) { n = Component.m_237115_("space.exolith.planet.0").getString(); type = Component.m_237115_("planet_type.exolith.terran").getString(); }
            else if (isS) { n = Component.m_237115_(selectedPlanet.translationKey).getString(); type = Component.m_237115_("planet_type.exolith.molten").getString(); }
            else { n = isUnlocked ? Component.m_237115_(selectedPlanet.translationKey).getString() : Component.m_237115_("gui.exolith.astro.planet.unknown").getString(); type = isUnlocked ? Component.m_237115_("planet_type.exolith." + selectedPlanet.type.name().toLowerCase()).getString() : Component.m_237115_("gui.exolith.astro.planet.unexplored").getString(); }

            List<ItemStack> preview = isUnlocked && !isH ? selectedPlanet.getPreviewLoot() : List.of();
            boolean hasCR = isUnlocked && (activeCrashSites.contains(selectedPlanet.id));

            // Threat lines are measured before drawing so the box height is known first: 12 for
            // the header, plus 11 per threat, or 21 when the line is wider than textMaxW and is
            // split over two lines.
            int threatsHeight = 0;
            if (isUnlocked && !selectedPlanet.threats.isEmpty()) {
                threatsHeight += 12;
                for (PlanetThreat t : selectedPlanet.threats) {
                    String full = "- " + t.getName() + " (" + t.getRequirement() + ")";
                    threatsHeight += (f_96547_.m_92895_(full) > textMaxW) ? 21 : 11;
                }
            }

            // Example: two short threats, a loot row and no crash site give 55 + 34 + 34 + 0 + 28
            // = 151. Home and locked planets use 75. The click handler repeats this formula to
            // place the button.
            int lootH = !preview.isEmpty() ? 34 : 0, crashH = hasCR ? 14 : 0, boxH = isH ? 75 : (isUnlocked ? (55 + threatsHeight + lootH + crashH + 28) : 75);
            AstroGuiUtils.drawNineSlice(gfx, BORDER_PAPER, boxX, boxY, infoW, boxH, 9, 19);
            AstroGuiUtils.drawCodexText(gfx, f_96547_, n, boxX + padding, boxY + 8, true);
            AstroGuiUtils.drawCodexText(gfx, f_96547_, type, boxX + padding, boxY + 20, false);
            AstroGuiUtils.drawCodexDivider(gfx, boxX + padding, boxY + 31, infoW - padding * 2);

            int py = boxY + 36;
            if (isH) AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.earth.desc").getString(), boxX + padding, py, false);
            else if (!isUnlocked) AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.scan_needed").getString(), boxX + padding, py, false);
            else {
                if (!selectedPlanet.threats.isEmpty()) {
                    AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.label.threats").getString(), boxX + padding, py, true); py += 11;
                    for (PlanetThreat t : selectedPlanet.threats) {
                        String full = "- " + t.getName() + " (" + t.getRequirement() + ")";
                        // A line that does not fit is split into the name and an indented
                        // requirement line, taking 10 + 11 pixels to match the 21 counted above.
                        if (f_96547_.m_92895_(full) <= textMaxW) { AstroGuiUtils.drawCodexText(gfx, f_96547_, full, boxX + padding + 2, py, false); py += 11; } 
                        else { AstroGuiUtils.drawCodexText(gfx, f_96547_, "- " + t.getName(), boxX + padding + 2, py, false); py += 10; AstroGuiUtils.drawCodexColoredText(gfx, f_96547_, "  (" + t.getRequirement() + ")", boxX + padding + 2, py, 0xFF8A3324); py += 11; }
                    }
                }
                ItemStack drillIcon = new ItemStack(ItemRegistry.MODULE_DRILL.get());
                ItemStack scoopIcon = new ItemStack(ItemRegistry.MODULE_SCOOP.get());
                if (!preview.isEmpty()) {
                    AstroGuiUtils.drawCodexText(gfx, f_96547_, Component.m_237115_("gui.exolith.astro.label.resources").getString(), boxX + padding, py, true); py += 12;
                    int iconX = boxX + padding;
                    for (ItemStack p : preview) {
                        gfx.m_280163_(AstroGuiUtils.ITEM_WIDGET, iconX, py, 0, 0, 18, 18, 18, 18);
                        gfx.m_280203_(p, iconX + 1, py + 1);
                        // For each preview item, every loot entry with the same item and a DRILL
                        // or SCOOP requirement adds a three-quarter-size badge of that module,
                        // raised to z 200 so it draws over the item.
                        for (LootEntry e : selectedPlanet.lootTable) {
                            if (e.requirement().equals(LootEntry.Requirement.DRILL) && e.itemSupplier().get() == p.m_41720_()) {
                                gfx.m_280168_().m_85836_(); gfx.m_280168_().m_252880_(iconX - 3, py + 9, 200); gfx.m_280168_().m_85841_(0.75f, 0.75f, 1); gfx.m_280203_(drillIcon, 0, 0); gfx.m_280168_().m_85849_();
                            }
                            if (e.requirement().equals(LootEntry.Requirement.SCOOP) && e.itemSupplier().get() == p.m_41720_()) {
                                gfx.m_280168_().m_85836_(); gfx.m_280168_().m_252880_(iconX - 3, py + 9, 200); gfx.m_280168_().m_85841_(0.75f, 0.75f, 1); gfx.m_280203_(scoopIcon, 0, 0); gfx.m_280168_().m_85849_();
                            }
                        }
                        // Hovering an item shows the item's own tooltip and clears the queued text
                        // tooltip, so only one of the two appears.
                        if (mx >= iconX && mx <= iconX + 18 && my >= py && my <= py + 18) {
                            gfx.m_280153_(f_96547_, p, mx, my); 
                            activeHoverTooltip = null;
                        }
                        iconX += 22;
                    }
                    py += 20;
                }
                if (hasCR) AstroGuiUtils.drawCodexColoredText(gfx, f_96547_, "[!] " + Component.m_237115_("gui.exolith.astro.label.crash_site").getString(), boxX + padding, py, 0xFF9E2A2B);
            }

            boolean isCur = selectedPlanet == confirmedTargetPlanet;
            int btnY = boxY + boxH - 24, btnH = 18;
            // Button label priority: home base (drawn disabled), already the target, recovery when
            // a crash site is known, select star for star bodies, then select planet.
            String btnLabel = isH ? Component.m_237115_("gui.exolith.astro.button.home_base").getString() : (isCur ? Component.m_237115_("gui.exolith.astro.button.target_selected").getString() : (hasCR ? Component.m_237115_("gui.exolith.astro.button.recovery_mission").getString() : (isS ? Component.m_237110_("gui.exolith.astro.button.select_star", Component.m_237115_("gui.exolith.astro.star").getString()).getString() : Component.m_237115_("gui.exolith.astro.button.select_planet").getString())));
            // If the star-selection text still contains its own key, the plain select-planet text
            // is used instead.
            if (btnLabel.contains("gui.exolith.astro.button.select_star")) btnLabel = Component.m_237115_("gui.exolith.astro.button.select_planet").getString();

            AstroGuiUtils.drawButton(gfx, f_96547_, boxX + 8, btnY, infoW - 16, btnH, btnLabel, mx, my, !isH, 0xFF4A3520, 0xFF6E5030);
        }
    }

    /**
     * Draws three additive smoke layers around the current origin (blend factors 770 and 1, that
     * is source alpha and one). They are 2.6, 3.4 and 4.4 times baseRadius, each rotating at its
     * own speed and breathing by 6%. Shader colour and blending are reset afterwards so later
     * draws are not tinted.
     */
    private void renderStarFog(GuiGraphics gfx, float time, int baseRadius) {
        PoseStack pose = gfx.m_280168_();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(770, 1); 
        RenderSystem.setShaderTexture(0, SMOKE_TEX);
        
        float[] offsets = {2.6f, 3.4f, 4.4f}; 
        float[] rotSpeeds = {0.006f, -0.009f, 0.004f};
        float[] alphas = {0.52f, 0.42f, 0.30f}; 
        
        float[] rColors = {0.65f, 0.50f, 0.35f}; 
        float[] gColors = {0.20f, 0.14f, 0.08f};
        float[] bColors = {0.95f, 0.85f, 0.70f};

        for(int i = 0; i < 3; i++) {
            pose.m_85836_();
            float rot = time * rotSpeeds[i] + i * 1.57f;
            pose.m_252781_(Axis.f_252403_.m_252961_(rot));
            
            float pulse = 1.0f + (float)Math.sin(time * 0.015f + i * 1.5f) * 0.06f; 
            float scale = baseRadius * offsets[i] * pulse;
            int rx = (int)scale, ry = (int)scale;
            
            RenderSystem.setShaderColor(rColors[i], gColors[i], bColors[i], alphas[i]);
            gfx.m_280411_(SMOKE_TEX, -rx, -ry, rx * 2, ry * 2, 0, 0, 16, 16, 16, 16);
            pose.m_85849_();
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f); RenderSystem.defaultBlendFunc();
    }

    /**
     * Draws the planned route from the home planet to the confirmed planet, or else to the
     * confirmed open-space point, and draws nothing when there is no target. The colour is tested
     * as slingshot first, then launch window, otherwise a default.
     */
    private void drawRoute(GuiGraphics gfx, double time, long worldTime) {
        Planet home = SpaceManager.getHomePlanet();
        if (home == null) return;
        float[] homePos = SpaceManager.getPlanetPosition(home, time);
        float startX = homePos[0], startY = homePos[1];
        float endX = startX, endY = startY;
        ResourceLocation targetPlanetId = confirmedTargetPlanet != null ? confirmedTargetPlanet.id : null;
        
        if (confirmedTargetPlanet != null) { 
            float[] p = SpaceManager.getPlanetPosition(confirmedTargetPlanet, time); 
            endX = p[0]; endY = p[1]; 
        } else if (confirmedSpaceX != null && confirmedSpaceY != null) { 
            endX = confirmedSpaceX; endY = confirmedSpaceY; 
        } else return;

        SpaceManager.DynamicRouteInfo route = SpaceManager.calculateDynamicRoute(targetPlanetId, confirmedSpaceX, confirmedSpaceY, worldTime, confirmedMissionType);
        int routeCol = route.isGravitySlingshot() ? 0xFF00E5FF : (route.isLaunchWindow() ? 0xFF00FF88 : 0xFFDA70D6);
        drawRouteLine(gfx, startX, startY, route.controlX(), route.controlY(), endX, endY, (float) time, routeCol, 0.85f);
    }

    /**
     * Samples the quadratic curve at 101 points and draws a one-pixel box at each. A bright pulse
     * moves along the curve and wraps from end to start. pulsePos advances 0.04 per time unit,
     * points within 1/7 of it get extra alpha, and points with pulse above 0.25 also get a faint
     * 3×3 white halo.
     */
    private void drawRouteLine(GuiGraphics gfx, float x1, float y1, float cx, float cy, float x2, float y2, float time, int mainColor, float alpha) {
        int steps = 100; 
        int rC = (mainColor >> 16) & 0xFF, gC = (mainColor >> 8) & 0xFF, bC = (mainColor & 0xFF);
        float pulsePos = (time * 0.04f) % 1.0f; 
        RenderSystem.enableBlend(); 
        RenderSystem.blendFunc(770, 1);

        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps, inv = 1f - t;
            float px = inv * inv * x1 + 2f * inv * t * cx + t * t * x2, py = inv * inv * y1 + 2f * inv * t * cy + t * t * y2;
            float distP = Math.abs(t - pulsePos);
            // Wrap-around distance, so a pulse at 0.95 also lights points near 0.05.
            if (distP > 0.5f) distP = 1.0f - distP;
            float pulse = Math.max(0, 1.0f - distP * 7.0f);
            
            // Example: alpha 0.85 gives a base of 0.3825, about 97 of 255; at the pulse peak it
            // reaches 0.9325, about 237.
            int finalAlpha = (int) ((alpha * 0.45f + pulse * 0.55f) * 255);
            // mainColor's own alpha is dropped and replaced by finalAlpha.
            int dashColor = (finalAlpha << 24) | (rC << 16) | (gC << 8) | bC;
            int bx = (int) px, by = (int) py; 
            gfx.m_280509_(bx, by, bx + 1, by + 1, dashColor);
            if (pulse > 0.25f) gfx.m_280509_(bx - 1, by - 1, bx + 2, by + 2, ((int) (finalAlpha * 0.35f) << 24) | 0xFFFFFF);
        }
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Draws one star system in its local frame, with the pose moved to the system center, and
     * updates hover state. Hover is tested in screen space with a radius of at least 18 pixels for
     * stars and 16 for planets. Each body's scale eases 15% per frame toward 1.15 when hovered, or
     * toward 1 otherwise. The hovered flag left on each Planet is what the click handler checks
     * first. Planets are hover-tested even when they are culled.
     */
    private void renderSystem(GuiGraphics gfx, StarSystem s, double time, int mx, int my) {
        PoseStack pose = gfx.m_280168_(); pose.m_85836_(); pose.m_252880_(s.x, s.y, 0);
        Planet home = SpaceManager.getHomePlanet(); float[] homePos = home != null ? SpaceManager.getPlanetPosition(home, time) : new float[]{0, 0};
        
        if (s.starPlanet != null) {
            float starCX = f_96543_ / 2f + (s.x - camX) * zoom, starCY = f_96544_ / 2f + (s.y - camY) * zoom;
            float sdx = mx - starCX, sdy = my - starCY;
            float starHitRadius = Math.max(18f, s.sunRadius * zoom * s.starPlanet.scale);
            boolean starHovering = (sdx * sdx + sdy * sdy <= starHitRadius * starHitRadius);
            // The scale feeds back into the hit radius, so a hovered body's hit area grows
            // slightly while it stays hovered.
            s.starPlanet.scale += ((starHovering ? 1.15f : 1f) - s.starPlanet.scale) * 0.15f; 
            s.starPlanet.hovered = starHovering;

            if (starHovering && activeHoverTooltip == null) { 
                String sName = Component.m_237115_(s.starPlanet.translationKey).getString(); 
                activeHoverTooltip = Component.m_237113_(sName + "  §6[" + Component.m_237115_("planet_type.exolith.molten").getString() + "]"); 
            }
        }

        for (AsteroidBelt b : s.belts) {
            for (int i = 0; i < b.count; i++) {
                // Locked systems keep each belt particle's colour but force its alpha byte to
                // 0x33.
                float a = (float) (b.angles[i] + time * b.speed), r = b.radius + b.offsets[i]; int c = b.colors[i]; if (!s.unlocked) c = 0x33000000 | (c & 0xFFFFFF);
                int bx = (int)(Math.cos(a) * r), by = (int)(Math.sin(a) * r * PERSPECTIVE);
                gfx.m_280509_(bx, by, bx + b.sizes[i], by + b.sizes[i], c);
            }
        }
        
        for (Planet p : s.planets) {
            // Orbit colour priority: confirmed target, then an unlocked planet that is selected or
            // hovered, then any unlocked planet, then locked ones.
            int orbC = (p == confirmedTargetPlanet) ? 0xFFFFAA00 : (p.unlocked ? ((p == selectedPlanet || p.hovered) ? 0xFFC100FF : 0x44FFFFFF) : 0x22FFFFFF);
            AstroGuiUtils.drawOrbit(gfx, 0, 0, p.orbitRadiusX, p.orbitRadiusY, orbC, zoom);
        }
        
        renderSun(gfx, (float) time, s);
        
        for (Planet p : s.planets) {
            // Planet positions here are local to the system. Adding s.x/s.y gives the world point
            // used for hover, distance and culling.
            float a = getKeplerAngle(p.initialAngle, p.orbitSpeed, time, 0.35f), px = (float) Math.cos(a) * p.orbitRadiusX, py = (float) Math.sin(a) * p.orbitRadiusY;
            float planetCX = f_96543_ / 2f + (s.x + px - camX) * zoom, planetCY = f_96544_ / 2f + (s.y + py - camY) * zoom;
            float pdx = mx - planetCX, pdy = my - planetCY;
            float planetHitRadius = Math.max(16f, (p.size / 2) * zoom * p.scale);
            boolean planetHovering = (pdx * pdx + pdy * pdy <= planetHitRadius * planetHitRadius);
            p.scale += ((planetHovering ? 1.15f : 1f) - p.scale) * 0.15f; p.hovered = planetHovering;

            if (planetHovering && activeHoverTooltip == null) {
                // The distance shown is the world distance from the home planet divided by 25, and
                // at least 1 for any other planet; 130 units reads 5.
                boolean isH = p == home; int dist = isH ? 0 : (int) Math.max(1, Math.hypot((s.x + px) - homePos[0], (s.y + py) - homePos[1]) / 25.0);
                String status = isH ? Component.m_237115_("gui.exolith.astro.status.base").getString() : (p.unlocked ? Component.m_237115_("gui.exolith.astro.status.ready").getString() : Component.m_237115_("gui.exolith.astro.planet.unexplored").getString());
                String name = isH ? Component.m_237115_("space.exolith.planet.0").getString() : (p.unlocked ? Component.m_237115_(p.translationKey).getString() : Component.m_237115_("gui.exolith.astro.planet.unknown").getString());
                activeHoverTooltip = Component.m_237113_(name + "  " + status + "  §7(" + dist + " AU)");
            }
            
            float pWorldX = s.x + px, pWorldY = s.y + py;
            // Culled with a margin of twice the planet size.
            if (pWorldX + p.size * 2 < minX || pWorldX - p.size * 2 > maxX || pWorldY + p.size * 2 < minY || pWorldY - p.size * 2 > maxY) continue;
            renderPlanet(gfx, p, px, py, (float) time);
        }
        pose.m_85849_();
    }

    /**
     * Draws a planet at the local point px, py, scaled by its hover scale, and draws nothing below
     * zoom 0.15. Rings are drawn in two halves, one before the body and one after. The surface
     * texture is clipped to the disc by the stencil: the circle is written with colour writes off,
     * then only pixels equal to 1 are drawn. A shade rotated from the sun direction darkens part
     * of the disc. Locked planets are dimmed to 35% and wrapped in smoke.
     */
    private void renderPlanet(GuiGraphics gfx, Planet p, float px, float py, float time) {
        if (zoom < 0.15f) return;
        PoseStack pose = gfx.m_280168_(); int r = p.size / 2; pose.m_85836_(); pose.m_252880_(px, py, 0); pose.m_85841_(p.scale, p.scale, 1);
        // The sun sits at the system's local origin, so the direction toward it is the vector -px,
        // -py.
        float angSun = (float) Math.atan2(-py, -px);
        if (p.type.hasRings && p.unlocked) AstroGuiUtils.drawRingHalf(gfx, r * 2.2f, r * 0.9f, p.ringColor, p.ringAngle, false, angSun, r);
        if (p.unlocked && p.type.atmColor != 0 && zoom > 0.3f) { int ar = (p.type.atmColor >> 16) & 0xFF, ag = (p.type.atmColor >> 8) & 0xFF, ab = p.type.atmColor & 0xFF; float aa = (p.type.atmColor >> 24 & 0xFF) / 255f; AstroGuiUtils.drawSoftGlow(gfx, 0, 0, (int) (r * 1.4f), ar, ag, ab, aa, true); }

        // The stencil is cleared for every planet so one body's mask cannot carry into the next.
        GL11.glEnable(GL11.GL_STENCIL_TEST); GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT); GL11.glStencilMask(0xFF);
        GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFF); GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_REPLACE, GL11.GL_REPLACE);
        RenderSystem.colorMask(false, false, false, false); AstroGuiUtils.fillCircle(gfx, 0, 0, r, 0xFFFFFFFF); RenderSystem.colorMask(true, true, true, true);
        GL11.glStencilFunc(GL11.GL_EQUAL, 1, 0xFF); GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        
        if (!p.unlocked) RenderSystem.setShaderColor(p.type.r * 0.35f, p.type.g * 0.35f, p.type.b * 0.35f, 1f);
        else RenderSystem.setShaderColor(p.type.r, p.type.g, p.type.b, 1f);
        // The texture offset wraps at 240 so the scroll value stays bounded.
        float scroll = (time * p.animSpeed) % 240;
        AstroGuiUtils.drawTexture(gfx, "planet.png", -r, -r, scroll, p.textureV, p.size);
        RenderSystem.setShaderColor(1,1,1,1);
        
        pose.m_85836_(); pose.m_252781_(Axis.f_252403_.m_252961_(angSun - (float)Math.PI / 2f)); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        gfx.m_280024_(-r, -r, r, r, 0xFA000000, 0x00000000); pose.m_85849_();
        GL11.glDisable(GL11.GL_STENCIL_TEST);

        if (p.type.hasRings && p.unlocked) AstroGuiUtils.drawRingHalf(gfx, r * 2.2f, r * 0.9f, p.ringColor, p.ringAngle, true, angSun, r);
        
        if (p.unlocked) {
            for (Moon m : p.moons) {
                // Moons use a plain linear angle rather than the Kepler angle, with y squashed by
                // PERSPECTIVE.
                float moonAngle = m.initialAngle() + time * m.speed();
                float moonX = (float) Math.cos(moonAngle) * m.distance(), moonY = (float) Math.sin(moonAngle) * m.distance() * PERSPECTIVE;
                gfx.m_280509_((int) moonX, (int) moonY, (int) moonX + m.size(), (int) moonY + m.size(), m.color());
            }
        }

        if (!p.unlocked) { 
            RenderSystem.enableBlend(); 
            RenderSystem.blendFunc(770, 1); 
            RenderSystem.setShaderTexture(0, SMOKE_TEX);
            
            float[] offsets = {2.4f, 3.2f, 4.0f}; 
            float[] rotSpeeds = {0.008f, -0.012f, 0.005f};
            float[] alphas = {0.46f, 0.38f, 0.28f}; 
            float[] rColors = {0.52f, 0.40f, 0.30f}; 
            float[] gColors = {0.12f, 0.09f, 0.06f}; 
            float[] bColors = {0.95f, 0.85f, 0.72f}; 

            for(int i = 0; i < 3; i++) {
                pose.m_85836_();
                float rot = time * rotSpeeds[i] + i * 1.57f; 
                pose.m_252781_(Axis.f_252403_.m_252961_(rot));
                
                float pulse = 1.0f + (float)Math.sin(time * 0.015f + i * 1.5f) * 0.05f; 
                float scale = r * offsets[i] * pulse;
                int rx = (int)scale, ry = (int)scale;
                
                RenderSystem.setShaderColor(rColors[i], gColors[i], bColors[i], alphas[i]);
                gfx.m_280411_(SMOKE_TEX, -rx, -ry, rx * 2, ry * 2, 0, 0, 16, 16, 16, 16);
                pose.m_85849_();
            }
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f); 
            RenderSystem.defaultBlendFunc();
        }
        
        // Reticle colour priority: confirmed target, then selected, then merely hovered.
        if (p == confirmedTargetPlanet || p == selectedPlanet || p.hovered) {
            int tc = p == confirmedTargetPlanet ? 0xFFFFD700 : (p == selectedPlanet ? 0xFFC100FF : 0x88C100FF);
            AstroGuiUtils.drawSciFiTarget(gfx, 0, 0, r + 4, time * 0.1f, tc);
        }
        pose.m_85849_();
    }

    /**
     * A system counts as unlocked when it has no star body or its star body is unlocked. Locked
     * stars lose the outer glow, are drawn at 35% colour and get the smoke layers.
     */
    private void renderSun(GuiGraphics gfx, float time, StarSystem sys) {
        if (sys.isBinary) { renderBinaryStars(gfx, time, sys); return; }
        int rS = sys.sunRadius; boolean isUnlocked = sys.starPlanet == null || sys.starPlanet.unlocked;
        int sR = (int) (sys.r1 * 255), sG = (int) (sys.g1 * 255), sB = (int) (sys.b1 * 255);
        
        if (isUnlocked) AstroGuiUtils.drawSoftGlow(gfx, 0, 0, rS * 3, sR, sG, sB, 0.4f, true);
        renderStarBody(gfx, time, rS, isUnlocked ? sys.r1 : sys.r1 * 0.35f, isUnlocked ? sys.g1 : sys.g1 * 0.35f, isUnlocked ? sys.b1 : sys.b1 * 0.35f, 0.06f);
        
        if (!isUnlocked) {
            renderStarFog(gfx, time, rS);
        }
        
        if (sys.starPlanet != null && (sys.starPlanet == confirmedTargetPlanet || sys.starPlanet == selectedPlanet || sys.starPlanet.hovered)) {
            int tc = sys.starPlanet == confirmedTargetPlanet ? 0xFFFFD700 : (sys.starPlanet == selectedPlanet ? 0xFFC100FF : 0x88C100FF);
            AstroGuiUtils.drawSciFiTarget(gfx, 0, 0, rS + 4, time * 0.1f, tc);
        }
    }

    /**
     * Two stars orbit the system center on opposite sides of a 42-unit circle, the second offset
     * by pi. They have radii 18 and 13, fixed colours and opposite texture scroll directions.
     * Locked systems use darker fixed colours and fog each star.
     */
    private void renderBinaryStars(GuiGraphics gfx, float time, StarSystem sys) {
        PoseStack pose = gfx.m_280168_(); float dist = 42f, speed = 0.008f, angle = time * speed; boolean isUnlocked = sys.starPlanet == null || sys.starPlanet.unlocked;
        
        float x1 = (float) Math.cos(angle) * dist, y1 = (float) Math.sin(angle) * dist * PERSPECTIVE;
        pose.m_85836_(); pose.m_252880_(x1, y1, 0); 
        renderStarBody(gfx, time, 18, isUnlocked ? 0.84f : 0.3f, isUnlocked ? 0.47f : 0.18f, isUnlocked ? 0.82f : 0.3f, 0.06f); 
        
        if (!isUnlocked) {
            renderStarFog(gfx, time, 18); 
        }
        pose.m_85849_();
        
        float x2 = (float) Math.cos(angle + Math.PI) * dist, y2 = (float) Math.sin(angle + Math.PI) * dist * PERSPECTIVE;
        pose.m_85836_(); pose.m_252880_(x2, y2, 0); 
        renderStarBody(gfx, time, 13, isUnlocked ? 1.0f : 0.35f, isUnlocked ? 0.55f : 0.2f, isUnlocked ? 0.15f : 0.05f, -0.09f); 
        
        if (!isUnlocked) {
            renderStarFog(gfx, time, 13); 
        }
        pose.m_85849_();
        
        if (sys.starPlanet != null && (sys.starPlanet == confirmedTargetPlanet || sys.starPlanet == selectedPlanet || sys.starPlanet.hovered)) {
            int tc = sys.starPlanet == confirmedTargetPlanet ? 0xFFFFD700 : (sys.starPlanet == selectedPlanet ? 0xFFC100FF : 0x88C100FF);
            AstroGuiUtils.drawSciFiTarget(gfx, 0, 0, 30, time * 0.1f, tc);
        }
    }

    /**
     * Draws a glow at 2.8 times the radius, then a stencil-clipped disc: first a solid base
     * circle, then the star texture added on top with blend factors one and one, tinted at 1.6
     * times the colour so the surface brightens.
     */
    private void renderStarBody(GuiGraphics gfx, float time, int r, float colR, float colG, float colB, float rotSpeed) {
        int intR = (int) (colR * 255), intG = (int) (colG * 255), intB = (int) (colB * 255);
        AstroGuiUtils.drawSoftGlow(gfx, 0, 0, (int) (r * 2.8f), intR, intG, intB, 0.4f, true);
        GL11.glEnable(GL11.GL_STENCIL_TEST); GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT); GL11.glStencilMask(0xFF); GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFF); GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_REPLACE, GL11.GL_REPLACE); RenderSystem.colorMask(false, false, false, false);
        AstroGuiUtils.fillCircle(gfx, 0, 0, r, 0xFFFFFFFF); RenderSystem.colorMask(true, true, true, true); GL11.glStencilFunc(GL11.GL_EQUAL, 1, 0xFF); GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); AstroGuiUtils.fillCircle(gfx, 0, 0, r, 0xFF000000 | (intR << 16) | (intG << 8) | intB);
        RenderSystem.blendFunc(1, 1); RenderSystem.setShaderColor(colR * 1.6f, colG * 1.6f, colB * 1.6f, 1f); 
        float scroll = (time * rotSpeed) % 240;
        AstroGuiUtils.drawTexture(gfx, "star2.png", -r, -r, scroll, 0, r * 2);
        RenderSystem.setShaderColor(1, 1, 1, 1); RenderSystem.defaultBlendFunc(); GL11.glDisable(GL11.GL_STENCIL_TEST);
    }

    /**
     * Draws two drifting additive nebula quads and the parallax star field in screen space, before
     * the world transform is applied.
     */
    private void renderBackground(GuiGraphics gfx, float time) {
        float mapW = f_96543_ * 2.2f, mapH = f_96544_ * 2.2f;
        // Skipped for a zero-size screen, where the wrapping below would produce NaN.
        if (mapW <= 0 || mapH <= 0) return; 
        
        RenderSystem.enableBlend(); 
        RenderSystem.blendFunc(770, 1); 
        RenderSystem.setShaderTexture(0, SMOKE_TEX);
        
        int nebW = (int)(mapW * 0.8f), nebH = (int)(mapH * 0.8f);

        float driftU = (time * 0.001f) % 1.0f;
        RenderSystem.setShaderColor(0.20f, 0.08f, 0.35f, 0.22f);
        gfx.m_280411_(SMOKE_TEX, 0, 0, nebW, nebH, driftU * 16.0f, 0, 16, 16, 16, 16);
        
        float driftV = (time * 0.0012f) % 1.0f;
        RenderSystem.setShaderColor(0.08f, 0.22f, 0.35f, 0.18f);
        gfx.m_280411_(SMOKE_TEX, f_96543_/2, f_96544_/3, nebW, nebH, 0, driftV * 16.0f, 16, 16, 16, 16);

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();

        var pose = gfx.m_280168_();
        for (Star s : stars) {
            // Each layer scrolls by minus the camera position times its layer factor, wrapped into
            // the map; the map is then centered on the screen by subtracting half the overhang.
            // Example: width 400 gives mapW 880, so 240 is subtracted and x runs from -240 to 640.
            float ox = -camX * s.layer % mapW, oy = -camY * s.layer % mapH;
            float drawX = (s.x + ox) % mapW, drawY = (s.y + oy) % mapH;
            // Java's % keeps the sign of the dividend, so negative results are moved back into
            // 0..mapW.
            if (drawX < 0) drawX += mapW; if (drawY < 0) drawY += mapH;
            drawX -= (mapW - f_96543_) / 2f; drawY -= (mapH - f_96544_) / 2f;
            if (drawX < -5 || drawX > f_96543_ + 5 || drawY < -5 || drawY > f_96544_ + 5) continue;
            
            // pulse stays between 0.5 and 1, so a star never dims below half its base alpha.
            float pulse = (float)((Math.sin((time + s.offset) * s.speed) + 1.0) / 2.0) * 0.5f + 0.5f;
            int curAlpha = (int) (s.alpha * pulse * 255); int finalCol = (curAlpha << 24) | (s.color & 0xFFFFFF);
            
            pose.m_85836_();
            pose.m_252880_(drawX, drawY, 0);
            if (s.sparkle) AstroGuiUtils.drawCrossStar(gfx, finalCol, s.alpha * pulse);
            else gfx.m_280509_(0, 0, 1, 1, finalCol);
            pose.m_85849_();
        }
    }

    /**
     * Draws each mission. Failed ones get a marker and a crashed label at the target.
     * Permanent-orbit ones get a probe sprite at the target, grey with a no-battery label when
     * dead. Any other mission is drawn only when it has an antenna, with its route line, the probe
     * at getMissionPos and effects by phase. Nothing is drawn without a home planet.
     */
    private void renderMissions(GuiGraphics gfx, double time, long worldTime) {
        if (activeMissions.isEmpty()) return;
        PoseStack pose = gfx.m_280168_();
        Planet home = SpaceManager.getHomePlanet(); if (home == null) return;
        float[] hPos = SpaceManager.getPlanetPosition(home, time);
        float hx = hPos[0], hy = hPos[1];
        
        for (int i = 0; i < activeMissions.size(); i++) {
            MissionData m = activeMissions.get(i);
            
            float tx = m.targetX(), ty = m.targetY(); 
            Planet p = m.planetId() != null ? SpaceManager.getPlanetById(m.planetId()) : null;
            if (p != null) { float[] pPos = SpaceManager.getPlanetPosition(p, time); tx = pPos[0]; ty = pPos[1]; }
            boolean isSelected = selectedMissionData != null && selectedMissionData.missionId().equals(m.missionId());

            if ("FAILED".equals(m.stateName())) { 
                AstroGuiUtils.fillCircle(gfx, (int)tx, (int)ty, 5, 0xFFFF0000); 
                drawLabel(gfx, "§c[!] " + Component.m_237115_("gui.exolith.astro.status.crashed").getString(), (int)tx, (int)ty - 16); 
                continue; 
            }
            if ("PERMANENT_ORBIT".equals(m.stateName())) {
                pose.m_85836_(); pose.m_252880_(tx, ty, 0);
                if (m.isDead()) { 
                    RenderSystem.setShaderColor(0.5f, 0.5f, 0.5f, 0.7f); 
                    RenderSystem.setShaderTexture(0, PROBE_TEX); 
                    gfx.m_280411_(PROBE_TEX, -8, -8, 16, 16, 0, 0, 16, 16, 16, 16); 
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f); 
                    pose.m_85849_(); 
                    drawLabel(gfx, "§c" + Component.m_237115_("gui.exolith.astro.map.no_battery").getString(), (int)tx, (int)ty - 14); 
                    continue; 
                }
                float pulse = (float) Math.sin(time * 0.15) * 2.0f;
                AstroGuiUtils.drawSoftGlow(gfx, 0, 0, (int)(12 + pulse), 0, 220, 255, 0.6f, true);
                AstroGuiUtils.drawSciFiTarget(gfx, 0, 0, 10 + pulse, (float)(time * 0.1), isSelected ? 0xFFFFD700 : 0xFF00E5FF);
                RenderSystem.setShaderTexture(0, PROBE_TEX);
                gfx.m_280411_(PROBE_TEX, -8, -8, 16, 16, 0, 0, 16, 16, 16, 16); 
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f); 
                pose.m_85849_(); 
                continue;
            }
            if (!m.hasAntenna()) continue;

            SpaceManager.DynamicRouteInfo route = SpaceManager.calculateDynamicRoute(m.planetId(), tx, ty, worldTime, MissionType.valueOf(m.missionType()));
            int routeCol = route.isGravitySlingshot() ? 0xFF00E5FF : (route.isLaunchWindow() ? 0xFF00FF88 : 0xFFDA70D6);
            // The route is drawn at 0.5 alpha, dimmer than the planned route's 0.85.
            drawRouteLine(gfx, hx, hy, route.controlX(), route.controlY(), tx, ty, (float) time, routeCol, 0.5f);
            
            float[] curPos = getMissionPos(m, time, worldTime);
            float pX = curPos[0], pY = curPos[1];

            long elapsed = worldTime - m.startTick();
            int duration = Math.max(1, m.durationTicks());
            float progress = Math.max(0.0f, Math.min(1.0f, (float) elapsed / duration));
            // Same bounds as the orbit phase in getMissionPos.
            boolean isWorking = progress >= 0.40f && progress <= 0.65f;

            float angle;
            if (isWorking) {
                // ✨ Se sta scansionando, la sonda allinea la prua VERSO QUALSIASI PIANETA IN MOVIMENTO
                angle = (float) Math.atan2(ty - pY, tx - pX) - (float) Math.PI / 2f;
            } else {
                // Outside the work phase, the heading comes from a point 0.005 progress ahead on
                // the current curve, with pi/2 added to the direction angle. The look-ahead is
                // capped at progress 1.
                float nextProgress = Math.min(1.0f, progress + 0.005f);
                float[] nextPos;
                if (progress < 0.40f) {
                    float t = nextProgress / 0.40f, inv = 1.0f - t;
                    float nx = inv * inv * hx + 2.0f * inv * t * route.controlX() + t * t * tx, ny = inv * inv * hy + 2.0f * inv * t * route.controlY() + t * t * ty;
                    nextPos = new float[]{nx, ny};
                } else {
                    float t = (nextProgress - 0.65f) / 0.35f, inv = 1.0f - t;
                    float nx = inv * inv * tx + 2.0f * inv * t * route.controlX() + t * t * hx, ny = inv * inv * ty + 2.0f * inv * t * route.controlY() + t * t * hy;
                    nextPos = new float[]{nx, ny};
                }
                float dx = nextPos[0] - pX, dy = nextPos[1] - pY;
                angle = (float) Math.atan2(dy, dx) + (float) Math.PI / 2f;
            }

            if (isWorking) {
                // The beam and target glow pulse between 0.4 and 1.0 of their base alpha, with
                // different colours for SCAN, RECOVERY and the rest.
                float laserAlpha = (float)(0.7 + Math.sin(time * 0.4) * 0.3);
                if ("SCAN".equals(m.missionType())) { 
                    AstroGuiUtils.drawSoftGlow(gfx, (int)tx, (int)ty, 14, 0, 180, 255, 0.6f * laserAlpha, true); 
                    gfx.m_280509_((int)pX, (int)pY, (int)tx, (int)ty, 0x6600AAFF); 
                } else if ("RECOVERY".equals(m.missionType())) {
                    AstroGuiUtils.drawSoftGlow(gfx, (int)tx, (int)ty, 16, 0, 255, 220, 0.7f * laserAlpha, true);
                    gfx.m_280509_((int)pX, (int)pY, (int)tx, (int)ty, 0x7700FFFF);
                } else { 
                    AstroGuiUtils.drawSoftGlow(gfx, (int)tx, (int)ty, 12, 255, 120, 0, 0.8f * laserAlpha, true); 
                    gfx.m_280509_((int)pX, (int)pY, (int)tx, (int)ty, 0x88FF5500); 
                }
            }

            pose.m_85836_(); pose.m_252880_(pX, pY, 0); pose.m_252781_(Axis.f_252403_.m_252961_(angle));
            if (!isWorking) {
                // The exhaust is drawn only while moving, in the probe's rotated frame starting at
                // y 6. Its length swings between 5 and 10 pixels.
                float fAnim = 1.0f + (float)Math.sin(time * 0.6) * 0.3f; int fLen = (int)(8 * fAnim);
                AstroGuiUtils.drawSoftGlow(gfx, 0, 7, (int)(5 * fAnim), 255, 140, 20, 0.8f, true);
                gfx.m_280509_(-1, 6, 2, 6 + fLen, 0xFFFFAA00); gfx.m_280509_(0, 6, 1, 6 + (int)(fLen*1.3f), 0xFFFFFF88);
            }
            RenderSystem.setShaderTexture(0, PROBE_TEX); gfx.m_280411_(PROBE_TEX, -8, -8, 16, 16, 0, 0, 16, 16, 16, 16);
            if (isSelected) AstroGuiUtils.drawSciFiTarget(gfx, 0, 0, 14, (float)(time * 0.15), 0xFFFFD700);
            pose.m_85849_();
        }
    }

    /**
     * Draws each SpaceManager space object at its position for the current time, culled with a
     * 100-unit margin. Comets also get a glow and a 12-step tail pointing away from their system
     * center. Every object is then drawn as a circle spinning at time * spin * 50.
     */
    private void renderSpaceObjects(GuiGraphics gfx, float time) {
        PoseStack pose = gfx.m_280168_();

        String toLog = "";
        for (SpaceManager.SpaceObject obj : SpaceManager.SPACE_OBJECTS) {
            toLog += "; " + obj.toString();
            float x = obj.getX(time), y = obj.getY(time);
            if (x + 100 < minX || x - 100 > maxX || y + 100 < minY || y - 100 > maxY) continue;

            if (obj.isComet) {
                float dx = x - obj.systemX;
                float dy = y - obj.systemY;
                float dist = (float) Math.hypot(dx, dy);
                // Skipped when the comet is within 1 unit of its system center, where the
                // direction would be undefined.
                if (dist > 1.0f) {
                    float dirX = dx / dist;
                    float dirY = dy / dist;
                    
                    int tailSteps = 12;
                    for (int j = 0; j < tailSteps; j++) {
                        float frac = (float) j / tailSteps;
                        float tx = x + dirX * (j * 3.5f);
                        // Each tail step is 3.5 units further out, with the y part squashed by
                        // PERSPECTIVE. Alpha falls from 90 toward 0 and size shrinks toward half.
                        float ty = y + dirY * (j * 3.5f) * PERSPECTIVE;
                        int a = (int) ((1.0f - frac) * 90.0f);
                        gfx.m_280509_((int)tx, (int)ty, (int)tx + (int)(obj.size * (1.0f - frac * 0.5f)), (int)ty + (int)(obj.size * (1.0f - frac * 0.5f)), (a << 24) | 0x00A0FFFF);
                    }
                }
                AstroGuiUtils.drawSoftGlow(gfx, (int)x, (int)y, 6, 100, 220, 255, 0.6f, true);
            }
            pose.m_85836_(); pose.m_252880_(x, y, 0); pose.m_252781_(Axis.f_252403_.m_252961_(time * obj.spin * 50f)); AstroGuiUtils.fillCircle(gfx, 0, 0, obj.size, obj.color); pose.m_85849_();
        }
    }

    /**
     * Computes the screen point with the same world-to-screen formula as the hit tests, then draws
     * the text 14 pixels higher at half scale, so label size does not follow the zoom.
     */
    private void drawLabel(GuiGraphics gfx, String text, int x, int y) {
        PoseStack pose = gfx.m_280168_(); pose.m_85836_(); pose.m_166856_();
        float fy = f_96544_ / 2f + (y - camY) * zoom, fx = f_96543_ / 2f + (x - camX) * zoom;
        pose.m_252880_(fx, fy - 14, 0); pose.m_85841_(0.5f, 0.5f, 1); gfx.m_280137_(f_96547_, text, 0, 0, 0x00FFFF); pose.m_85849_();
    }

    /**
     * Left clicks are tested in priority order and the first hit consumes the click: home button,
     * the info box's buttons and body, the launch panel, probes (18-pixel radius), anomalies (20),
     * stars, then planets. A miss clears the selections. A right click picks the clicked world
     * point as an open-space SATELLITE target. Geometry is repeated from the drawing code and uses
     * renderTime, so hits follow the last drawn frame.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        long worldTime = f_96541_ != null && f_96541_.f_91073_ != null ? f_96541_.f_91073_.m_46467_() : 0;
        double time = renderTime;
        
        if (btn == 0) {
            int backBtnX = 10, backBtnY = 10, backBtnW = 24, backBtnH = 20;
            if (mx >= backBtnX && mx <= backBtnX + backBtnW && my >= backBtnY && my <= backBtnY + backBtnH) {
                Planet home = SpaceManager.getHomePlanet();
                if (home != null) {
                    // ✨ Zoom fluido direttamente sulla Terra
                    float[] hPos = SpaceManager.getPlanetPosition(home, time);
                    // Points the camera at home at zoom 1.2 and selects the home planet.
                    targetX = hPos[0]; targetY = hPos[1]; targetZoom = 1.2f;
                    selectedPlanet = home; selectedMissionData = null; selectedAnomaly = null;
                    playClickSound(SoundEvents.f_12490_.get(), 1.4f); return true;
                }
            }

            if (selectedMissionData != null) {
                boolean isPermSat = "PERMANENT_ORBIT".equals(selectedMissionData.stateName()) && selectedMissionData.planetId() == null;
                boolean isCrashLocal = "FAILED".equals(selectedMissionData.stateName()), isDeadSat = selectedMissionData.isDead();
                
                int boxW = 215, boxX = f_96543_ - boxW - 15, boxY = 15, actionH = isCrashLocal ? 86 : (isPermSat ? 112 : 92);
                if (devArtilleryActive) actionH += 22;
                int btnY = boxY + actionH - 24 - (devArtilleryActive ? 22 : 0);
                
                // The button hit area is the same 18-pixel row that renderUI draws; what the
                // button does depends on the kind of box.
                if (mx >= boxX + 8 && mx <= boxX + boxW - 8 && my >= btnY && my <= btnY + 18) {
                    if (isPermSat) { 
                        if (isDeadSat) { 
                            // A dead satellite becomes an open-space recovery target at its stored
                            // coordinates.
                            confirmedTargetPlanet = null; confirmedSpaceX = selectedMissionData.targetX(); confirmedSpaceY = selectedMissionData.targetY(); confirmedMissionType = MissionType.RECOVERY; playClickSound(SoundEvents.f_12490_.get(), 1.5f); return true; 
                        } else if (selectedMissionData.aetherDustCount() > 0) { 
                            // Collection is requested only when dust is present, matching the
                            // button that is drawn disabled at zero.
                            Networking.sendToServer(new CollectEtherDustPacket(selectedMissionData.missionId())); playClickSound(SoundEvents.f_11871_, 1.2f); return true; 
                        } 
                    } else if (isCrashLocal) { 
                        // A crash is recovered at its planet when the id resolves, otherwise at
                        // its stored point.
                        confirmedTargetPlanet = selectedMissionData.planetId() != null ? SpaceManager.getPlanetById(selectedMissionData.planetId()) : null; 
                        if (confirmedTargetPlanet != null) { 
                            confirmedSpaceX = null; confirmedSpaceY = null; 
                        } else { 
                            confirmedSpaceX = selectedMissionData.targetX(); confirmedSpaceY = selectedMissionData.targetY(); 
                        } 
                        confirmedMissionType = MissionType.RECOVERY; playClickSound(SoundEvents.f_12490_.get(), 1.5f); return true; 
                    }
                }
                if (devArtilleryActive) {
                    int btnYArt = boxY + actionH - 22;
                    if (mx >= boxX + 8 && mx <= boxX + boxW - 8 && my >= btnYArt && my <= btnYArt + 18) { 
                        Networking.sendToServer(new AsteroidProbePacket(selectedMissionData.missionId())); playClickSound(SoundEvents.f_12090_, 0.8f); return true; 
                    }
                }
                // Clicks elsewhere on the box are swallowed so they don't select objects behind
                // it.
                if (mx >= boxX && mx <= boxX + boxW && my >= boxY && my <= boxY + actionH) return true;
            } else if (selectedPlanet != null) {
                boolean isH = selectedPlanet == SpaceManager.getHomePlanet(), isS = selectedPlanet.id.m_135815_().startsWith("star_");
                int infoW = 228, boxX = f_96543_ - infoW - 15, boxY = 15, maxTextW = infoW - 24;
                List<ItemStack> preview = selectedPlanet.unlocked && !isH ? selectedPlanet.getPreviewLoot() : List.of();
                boolean hasCR = selectedPlanet.unlocked && activeCrashSites.contains(selectedPlanet.id);
                
                int threatsHeight = 0;
                if (selectedPlanet.unlocked && !selectedPlanet.threats.isEmpty()) {
                    threatsHeight += 12;
                    for (PlanetThreat t : selectedPlanet.threats) {
                        String full = "- " + t.getName() + " (" + t.getRequirement() + ")";
                        threatsHeight += (f_96547_.m_92895_(full) > maxTextW) ? 21 : 11;
                    }
                }

                // Must match the height formula in renderUI, or the button's hit area drifts away
                // from the drawn button.
                int infoH = isH ? 75 : (selectedPlanet.unlocked ? (55 + threatsHeight + (!preview.isEmpty() ? 34 : 0) + (hasCR ? 14 : 0) + 28) : 75), btnY = boxY + infoH - 24;
                
                if (!isH && mx >= boxX + 8 && mx <= boxX + infoW - 8 && my >= btnY && my <= btnY + 18) { 
                    // The mission type follows the planet: RECOVERY with a crash site, SCAN when
                    // locked, otherwise STANDARD.
                    confirmedTargetPlanet = selectedPlanet; confirmedSpaceX = null; confirmedSpaceY = null; if (hasCR) confirmedMissionType = MissionType.RECOVERY; else if (!selectedPlanet.unlocked) confirmedMissionType = MissionType.SCAN; else confirmedMissionType = MissionType.STANDARD; playClickSound(SoundEvents.f_12490_.get(), 1.5f); return true; 
                }
                if (mx >= boxX && mx <= boxX + infoW && my >= boxY && my <= boxY + infoH) return true;
            }

            BlockPos currentPadPos = (!nearbyPads.isEmpty()) ? nearbyPads.get(selectedPadIndex) : null;
            LaunchPadTile currentPad = (currentPadPos != null && f_96541_.f_91073_ != null && f_96541_.f_91073_.m_7702_(currentPadPos) instanceof LaunchPadTile t) ? t : null;
            MissionData currentPadMission = activeMissions.stream().filter(m -> m.padPos().equals(currentPadPos) && "IN_FLIGHT".equals(m.stateName())).findFirst().orElse(null);
            PanelLayout L = getLayout(currentPad, currentPadMission);
            
            if (!panelExpanded) { 
                // A click anywhere on the collapsed strip expands it.
                if (mx >= L.panelX() && mx <= L.panelX() + L.panelW() && my >= L.panelY() && my <= L.panelY() + L.panelH()) { 
                    panelExpanded = true; playClickSound(SoundEvents.f_12490_.get(), 1.0f); return true; 
                } 
            } else {
                if (mx >= L.panelX() && mx <= L.panelX() + L.panelW() && my >= L.panelY() && my <= L.panelY() + L.panelH()) {
                    if (mx >= L.foldBtnX() && mx <= L.foldBtnX() + L.foldBtnW() && my >= L.foldBtnY() && my <= L.foldBtnY() + L.foldBtnH()) { 
                        panelExpanded = false; playClickSound(SoundEvents.f_12490_.get(), 0.8f); return true; 
                    }
                    if (nearbyPads.size() > 1) {
                        if (mx >= L.leftPadBtnX() && mx <= L.leftPadBtnX() + L.leftPadBtnW() && my >= L.leftPadBtnY() && my <= L.leftPadBtnY() + L.leftPadBtnH()) { 
                            // Adding the size before the modulo keeps the index non-negative: from
                            // 0 with 3 pads it wraps to 2.
                            selectedPadIndex = (selectedPadIndex - 1 + nearbyPads.size()) % nearbyPads.size(); playClickSound(SoundEvents.f_12490_.get(), 1.1f); return true; 
                        }
                        if (mx >= L.rightPadBtnX() && mx <= L.rightPadBtnX() + L.rightPadBtnW() && my >= L.rightPadBtnY() && my <= L.rightPadBtnY() + L.rightPadBtnH()) { 
                            selectedPadIndex = (selectedPadIndex + 1) % nearbyPads.size(); playClickSound(SoundEvents.f_12490_.get(), 1.1f); return true; 
                        }
                    }
                    int tabW = 56, tabH = 15;
                    for (int t = 0; t < 3; t++) { 
                        int tx = L.panelX() + 8 + t * (tabW + 3), ty = L.panelY() + 6; 
                        if (mx >= tx && mx <= tx + tabW && my >= ty && my <= ty + tabH) { activeTab = t; playClickSound(SoundEvents.f_12490_.get(), 1.2f); return true; } 
                    }
                    
                    if (L.hasActionBtn() && mx >= L.actionBtnX() && mx <= L.actionBtnX() + L.actionBtnW() && my >= L.actionBtnY() && my <= L.actionBtnY() + L.actionBtnH()) {
                      if (confirmedTargetPlanet != null || confirmedSpaceX != null) { 
                        ResourceLocation pId = confirmedTargetPlanet != null ? confirmedTargetPlanet.id : null; 
                        // Requirements are checked again at click time; a failing check swallows
                        // the click without sending anything.
                        if (currentPad == null || !currentPad.checkLaunchRequirements(pId, confirmedSpaceX != null ? confirmedSpaceX : 0, confirmedSpaceY != null ? confirmedSpaceY : 0, worldTime).canLaunch()) return true;
                        float sx = confirmedSpaceX != null ? confirmedSpaceX : 0, sy = confirmedSpaceY != null ? confirmedSpaceY : 0; 
                        Networking.sendToServer(new LaunchProbePacket(telescopePos, currentPadPos, pId, sx, sy, confirmedMissionType)); 
                        // The confirmed target is cleared once the packet is sent.
                        playClickSound(SoundEvents.f_11932_, 1.0f); confirmedTargetPlanet = null; confirmedSpaceX = null; confirmedSpaceY = null; return true; 
                      }
                    }
                    // Any other click inside the expanded panel is swallowed.
                    return true;
                }
            }
            
            for (MissionData m : activeMissions) {
                // In-flight probes without an antenna cannot be picked; renderMissions does not
                // draw them either.
                if (!m.hasAntenna() && "IN_FLIGHT".equals(m.stateName())) continue;
                float[] pos = getMissionPos(m, time, worldTime); 
                float sx = f_96543_ / 2f + (pos[0] - camX) * zoom, sy = f_96544_ / 2f + (pos[1] - camY) * zoom; 
                float dx = (float)mx - sx, dy = (float)my - sy; 
                // 324 is 18 squared, giving an 18-pixel pick radius around the probe's screen
                // point.
                if (dx*dx + dy*dy <= 324) { 
                    selectedMissionData = m; selectedPlanet = null; selectedSystem = null; selectedAnomaly = null; selectedSpaceX = null; selectedSpaceY = null; playClickSound(SoundEvents.f_11736_, 1.8f); return true; 
                } 
            }
            
            for (AnomalyData a : activeAnomalies) {
                float sx = f_96543_ / 2f + (a.x() - camX) * zoom, sy = f_96544_ / 2f + (a.y() - camY) * zoom; 
                float dx = (float)mx - sx, dy = (float)my - sy; 
                // 400 is 20 squared. Picking an anomaly also confirms it as an open-space recovery
                // target.
                if (dx*dx + dy*dy <= 400) { 
                    selectedAnomaly = a; selectedPlanet = null; selectedSystem = null; selectedMissionData = null; confirmedSpaceX = a.x(); confirmedSpaceY = a.y(); confirmedTargetPlanet = null; confirmedMissionType = MissionType.RECOVERY; playClickSound(SoundEvents.f_12376_, 1.4f); return true; 
                } 
            }
            
            for (StarSystem s : SpaceManager.SYSTEMS) {
                if (s.starPlanet != null) {
                    float starCX = f_96543_ / 2f + (s.x - camX) * zoom, starCY = f_96544_ / 2f + (s.y - camY) * zoom; 
                    float starDX = (float)mx - starCX, starDY = (float)my - starCY; 
                    float starHitRadius = Math.max(18f, s.sunRadius * zoom * s.starPlanet.scale);
                    // The hovered flag from the last frame counts as a hit, so a body that lit up
                    // is clickable even if this distance test misses.
                    if (s.starPlanet.hovered || starDX*starDX + starDY*starDY <= starHitRadius*starHitRadius) {
                        selectedPlanet = s.starPlanet; selectedSystem = s; selectedMissionData = null; selectedAnomaly = null; selectedSpaceX = null; selectedSpaceY = null; playClickSound(SoundEvents.f_12490_.get(), 1.2f); return true;
                    }
                }

                for (Planet p : s.planets) {
                    float[] pos = SpaceManager.getPlanetPosition(p, time); 
                    float sx = f_96543_ / 2f + (pos[0] - camX) * zoom, sy = f_96544_ / 2f + (pos[1] - camY) * zoom; 
                    float dx = (float)mx - sx, dy = (float)my - sy;
                    // The hit radius here is at least 18 pixels, against 16 for hover in
                    // renderSystem.
                    float hitRadius = Math.max(18f, (p.size / 2) * zoom * p.scale); 
                    if (p.hovered || dx*dx + dy*dy <= hitRadius*hitRadius) {
                        boolean isH = p == SpaceManager.getHomePlanet();
                        if (isH) { 
                            // A gap of more than 4000 ms restarts the count. The tenth click in a
                            // run flips devArtilleryActive and sends the player a message.
                            long now = System.currentTimeMillis(); if (now - lastDevClickTime > 4000) devEarthClicks = 0; lastDevClickTime = now; devEarthClicks++; 
                            if (devEarthClicks >= 10) { 
                                devArtilleryActive = !devArtilleryActive; devEarthClicks = 0; playClickSound(SoundEvents.f_12090_, 1.0f); 
                                if (f_96541_.f_91074_ != null) { 
                                    String msgKey = devArtilleryActive ? "gui.exolith.dev.artillery_enabled" : "gui.exolith.dev.artillery_disabled"; f_96541_.f_91074_.m_5661_(Component.m_237115_(msgKey), true); 
                                }
                            } 
                        }
                        selectedPlanet = p; selectedSystem = s; selectedMissionData = null; selectedAnomaly = null; selectedSpaceX = null; selectedSpaceY = null; playClickSound(SoundEvents.f_12490_.get(), 1.2f); return true;
                    }
                }
            }
            // A left click on empty map clears these selections. The confirmed target is kept, and
            // selectedSystem is left as it was.
            selectedPlanet = null; selectedMissionData = null; selectedAnomaly = null; selectedSpaceX = null; selectedSpaceY = null;
        } else if (btn == 1) {
            // Inverse of the world-to-screen transform. Example: camX 100, zoom 2, width 400 and a
            // click at x 300 give 100 + 100 / 2 = 150.
            float realX = camX + ((float)mx - f_96543_ / 2f) / zoom, realY = camY + ((float)my - f_96544_ / 2f) / zoom; 
            selectedPlanet = null; selectedSystem = null; selectedMissionData = null; selectedAnomaly = null; selectedSpaceX = realX; selectedSpaceY = realY; confirmedSpaceX = realX; confirmedSpaceY = realY; confirmedTargetPlanet = null; confirmedMissionType = MissionType.SATELLITE; playClickSound(SoundEvents.f_12490_.get(), 0.8f); return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    private void playClickSound(SoundEvent s, float p) { 
        if (f_96541_ != null) f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s, p, 0.5F)); 
    }
    @Override public boolean m_7933_(int k, int s, int m) { 
        // On Escape, the first press only clears the selection and zooms out to 0.6.
        // Escape is passed on only when nothing is selected. Clearing selectedSpaceX alone hides
        // the reticle, which needs both coordinates.
        if (k == GLFW.GLFW_KEY_ESCAPE && (selectedPlanet != null || selectedMissionData != null || selectedSpaceX != null)) { selectedPlanet = null; selectedMissionData = null; selectedSpaceX = null; targetZoom = 0.6f; return true; } 
        return super.m_7933_(k, s, m); 
    }
    @Override public boolean m_7979_(double mx, double my, int btn, double dx, double dy) { 
        // Dividing by zoom makes the map follow the cursor: a 10-pixel drag at zoom 2 moves the
        // target 5 units. Only the target moves; the camera catches up through the easing.
        if (btn == 0) { targetX -= (float)dx / zoom; targetY -= (float)dy / zoom; return true; } 
        return super.m_7979_(mx, my, btn, dx, dy); 
    }
    @Override public boolean m_6050_(double mx, double my, double scroll) { 
        // Each scroll step multiplies the target zoom by 1.15 or divides it by 1.15, so 0.8
        // becomes 0.92 or about 0.696. The result is kept between 0.01 and 5.
        double factor = Math.pow(1.15, scroll); targetZoom = (float) Math.max(0.01, Math.min(targetZoom * factor, 5.0)); return true; 
    }
    @Override public boolean m_7043_() { return false; }
}
