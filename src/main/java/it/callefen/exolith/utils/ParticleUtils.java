/*
 * Client-side visual effects. Each effect method reads the client level from
 * Minecraft.m_91087_().f_91073_ and returns when it is null. Otherwise it sends
 * GlowingParticleData or GlowSmokeParticleData to the level, or hands BeamData, FogData and
 * StreamData objects to ClientVFXManager.add. No state is kept between calls: animated effects
 * take a tick count or read the level's m_46467_ value, and derive rotation angles, phase windows
 * and modulo throttling from it, so they only move when successive calls pass advancing values.
 * Randomness comes from RandomUtils.random() and, in two places, Math.random. The private
 * spawnParticle and spawnEndParticle wrappers build GlowSmoke particles without checking the
 * level, relying on their callers' early return, and lightenColor and darkenColor derive the
 * lighter and darker palette variants many effects use.
 */
package it.callefen.exolith.utils;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.StreamData;
import it.callefen.ethecore.utils.RandomUtils;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Many effects reuse one recipe: a ring of N points spaced 2π/N apart with outward motion, or
 * particles jittered inside a box, so changing a ring's spacing means changing its point count.
 */
public class ParticleUtils {

    /* ============================================================
       =================== ORBITAL BEAM =========================
       ============================================================ */

    /**
     * Animazione proiezione Orbital Projector:
     * - Doppio beam (core bianco + mantello) via ClientVFXManager
     * - Spirale full-helix GlowingParticleData
     * - Nessun nucleo sferico opaco
     */
    public static void animateOrbitalBeam(Vec3 from, Vec3 to, Color coreColor) {
        // This lookup and early return open every effect method, so with no client level loaded
        // none of the beams or particles below are created.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // For a core colour of (0, 120, 255), lightening by 0.55 gives (140, 194, 255): each
        // channel moves 55% of the way to 255 and is then truncated to an int.
        Color bright = lightenColor(coreColor, 0.55f);
        Color white  = new Color(255, 255, 255);

        // ── Beam doppio via VFX system (niente sfere) ────────────
        // Layer 1: core bianco ultra-sottile (stella)
        ClientVFXManager.add(new BeamData(from, to,
                white, bright,
                0.08f,          // larghezza quasi stella
                6,              // durata: trasmissione, non area
                BeamData.BeamStyle.CROSS_LATERAL,
                0.85f, 0.10f));

        // Layer 2: mantello colorato più largo
        ClientVFXManager.add(new BeamData(from, to,
                coreColor, coreColor,
                0.22f,
                6,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.40f, 0.0f));

        // ── Spirale full-helix lungo il raggio (GlowingParticle) ──
        Vec3 dir    = to.m_82546_(from);
        // dist is the beam length; the spiral is drawn only above 0.1, so for nearly coincident
        // endpoints only the two BeamData layers appear and no direction is derived from a
        // near-zero vector.
        double dist = dir.m_82553_();
        if (dist > 0.1) {
            Vec3 norm = dir.m_82541_();
            // up switches to (1,0,0) when the magnitude of norm's f_82480_ exceeds 0.9, so up and
            // norm are never nearly parallel when vU and vV are built from them; vU and vV then
            // span the plane the spiral circles in.
            Vec3 up   = Math.abs(norm.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            Vec3 vU   = norm.m_82537_(up).m_82541_();
            Vec3 vV   = norm.m_82537_(vU).m_82541_();

            // t takes 0, 0.15, … 0.90, giving 7 samples along the beam; the next step would reach
            // 1.05, so the end point itself is never sampled.
            for (double t = 0; t < 1.0; t += 0.15) {
                Vec3 center = from.m_82549_(dir.m_82490_(t));
                // angle = 6πt gives three full turns over the beam length, but with 0.15 steps
                // consecutive samples are 0.9π (162°) apart, so the 7 particles land almost
                // alternately on opposite sides of the axis.
                double angle = t * Math.PI * 6.0;
                double spiralR = 0.12;
                
                // The offset has length 0.12 in the vU–vV plane, which is the spiral's radius
                // around the beam's centre line.
                Vec3 offset = vU.m_82490_(Math.cos(angle) * spiralR)
                                .m_82549_(vV.m_82490_(Math.sin(angle) * spiralR));
                Vec3 pos = center.m_82549_(offset);
                
                // The motion is norm scaled by 0.05, so every spiral particle drifts from the from
                // end toward the to end of the beam.
                level.m_6493_(new GlowingParticleData(bright, 0.10f, 8, 0.02f), true,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        norm.f_82479_ * 0.05, norm.f_82480_ * 0.05, norm.f_82481_ * 0.05);
            }
        }
    }


    /**
     * Impact effect at hitPos: a horizontal ring of 16 fast glowing particles, plus 8 slower smoke
     * puffs that alternate between white and the unlightened input colour.
     */
    public static void spawnOrbitalHitBurst(Vec3 hitPos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.50f);
        Color white  = new Color(255, 255, 255);

        // Anello espansione principale
        int points = 16;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            // Each ring particle gets its own speed between 0.14 and 0.20, so the expanding ring
            // edge is slightly ragged rather than a perfect circle.
            double speed = 0.14 + RandomUtils.random().nextDouble() * 0.06;
            double vx    = Math.cos(angle) * speed;
            double vz    = Math.sin(angle) * speed;
            // vy = (r − 0.2) · 0.08 ranges from −0.016 to 0.064, so four fifths of the draws push
            // upward.
            double vy    = (RandomUtils.random().nextDouble() - 0.20) * 0.08;
            level.m_6493_(new GlowingParticleData(bright, 0.15f, 18, 0.03f), true,
                    hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, vx, vy, vz);
        }

        // Scatter casuale per variazione
        for (int i = 0; i < 8; i++) {
            // Each scatter axis is uniform in −0.10..0.10. The eight puffs go through
            // spawnParticle, which adds its own random scale and lifetime, and even i picks white,
            // giving four puffs of each colour.
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.20;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * 0.20;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.20;
            spawnParticle(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_,
                    i % 2 == 0 ? white : color, 0.28f, rx, ry, rz);
        }
    }

    /**
     * Draws one frame of a rotating ground aura; the pattern only turns when successive calls pass
     * increasing tick values.
     */
    public static void drawAnchorAura(Vec3 center, Color color, int tick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.45f);
        double radius = 1.1;
        int points = 16;
        float angleSpeed = 0.04f;
        // timeAngle grows by 0.04 rad per tick, so the outer ring completes a turn about every 157
        // ticks (2π / 0.04).
        double timeAngle = tick * angleSpeed;

        // ===== RING ESTERNO =====
        for (int i = 0; i < points; i++) {
            // 16 points spaced 22.5° apart at radius 1.1, all shifted by the same timeAngle so the
            // ring rotates as a whole.
            double angle = 2 * Math.PI * i / points + timeAngle;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;

            level.m_6493_(
                    new GlowingParticleData(bright, 0.11f, 12, 0.01f),
                    true,
                    x, center.f_82480_ + 0.02, z,
                    0, 0.005, 0
            );
        }

        // ===== RING INTERNO =====
        int innerPoints = 8;
        for (int i = 0; i < innerPoints; i++) {
            // The inner ring subtracts 1.5 · timeAngle, so it turns the opposite way at 0.06 rad
            // per tick, with half as many points on radius 0.605 (0.55 × 1.1).
            double angle = 2 * Math.PI * i / innerPoints - timeAngle * 1.5;
            double x = center.f_82479_ + Math.cos(angle) * (radius * 0.55);
            double z = center.f_82481_ + Math.sin(angle) * (radius * 0.55);

            level.m_6493_(
                    new GlowingParticleData(color, 0.08f, 10, 0.01f),
                    true,
                    x, center.f_82480_ + 0.02, z,
                    0, 0.008, 0
            );
        }

        // ===== BURST =====
        if (tick % 3 == 0) {
            // The rising burst fires only on ticks divisible by 3. It sits at a random angle on
            // radius 0.77 (0.70 × 1.1), between the two rings, with upward motion 0.045 and a
            // longer lifetime argument of 25.
            double randAngle = RandomUtils.random().nextDouble() * Math.PI * 2;
            double rx = center.f_82479_ + Math.cos(randAngle) * (radius * 0.70);
            double rz = center.f_82481_ + Math.sin(randAngle) * (radius * 0.70);

            level.m_6493_(
                    new GlowingParticleData(bright, 0.12f, 25, 0.01f),
                    true,
                    rx, center.f_82480_ + 0.05, rz,
                    0, 0.045, 0
            );
        }
    }

    /**
     * One-shot deploy effect: an expanding ring of 28 particles 0.05 above pos, plus a single
     * vertical BeamData handed to ClientVFXManager.
     */
    public static void animateAnchorDeploy(Vec3 pos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.60f);

        // Anello onde espansive
        int ringPoints = 28;
        for (int i = 0; i < ringPoints; i++) {
            // The 28 directions are about 12.9° apart; each particle moves outward at 0.16 with a
            // slight 0.005 lift, so the ring expands rather than sits still.
            double angle = 2 * Math.PI * i / ringPoints;
            double vx    = Math.cos(angle) * 0.16;
            double vz    = Math.sin(angle) * 0.16;
            level.m_6493_(new GlowingParticleData(bright, 0.16f, 20, 0.02f), true,
                    pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_, vx, 0.005, vz);
        }

        // Beam di consolidamento verso l'alto (breve, 1.8 blocchi)
        ClientVFXManager.add(new BeamData(
                pos,
                pos.m_82520_(0, 1.8, 0),
                new Color(255, 255, 255),
                bright,
                0.35f, 12,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.80f, 0.0f));
    }

    /**
     * Emits 24 particles on a sphere of radius 1.1 around pos, each moving straight away from the
     * centre.
     */
    public static void animateShieldBlock(Vec3 pos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.60f);

        // Particelle casuali sulla superficie di una sfera attorno alla posizione
        for (int i = 0; i < 24; i++) {
            // Punto casuale sulla superficie della sfera
            double theta = RandomUtils.random().nextDouble() * Math.PI;
            // theta is uniform in 0..π and phi in 0..2π. Because theta itself is uniform rather
            // than its cosine, more points land near the two poles on the f_82480_ axis than
            // around the equator.
            double phi   = RandomUtils.random().nextDouble() * Math.PI * 2;
            double r     = 1.1;

            double x = pos.f_82479_ + r * Math.sin(theta) * Math.cos(phi);
            double y = pos.f_82480_ + r * Math.cos(theta);
            double z = pos.f_82481_ + r * Math.sin(theta) * Math.sin(phi);

            // Particella che si allontana dal centro
            double vx = (x - pos.f_82479_) * 0.04;
            // The motion is the offset from pos times 0.04, so every particle moves radially
            // outward at the same speed, 0.044 (1.1 × 0.04).
            double vy = (y - pos.f_82480_) * 0.04;
            double vz = (z - pos.f_82481_) * 0.04;

            level.m_6493_(new GlowingParticleData(bright, 0.14f, 15, 0.02f), true,
                    x, y, z, vx, vy, vz);
        }
    }

    /**
     * Builds a dome-shaped lattice of glowing particles around playerPos together with one
     * FogData, both centred 0.9 above playerPos.
     */
    public static void animateShieldDome(Vec3 playerPos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright    = lightenColor(color, 0.60f);
        Color cyanWhite = new Color(220, 245, 255);

        // The FogData centre at +0.9 matches the 0.9 added to every ring height below, so the fog
        // and the lattice share one centre.
        ClientVFXManager.add(new FogData(playerPos.m_82520_(0, 0.9, 0), 1.8f, bright, 10));

        // Reticolo a cupola: 6+1 anelli da 12 segmenti
        int rings = 6, segments = 12;
        double radius = 1.6;
        
        // r runs 0 to 6 inclusive, giving 7 rings and 84 particles. Rings 0 and 6 have zero
        // radius, so 12 particles stack at each pole: +2.5 and -0.7 relative to playerPos.
        for (int r = 0; r <= rings; r++) {
            // theta steps 30° per ring; yOffset = 1.6·cos(theta) + 0.9 and ringRadius =
            // 1.6·sin(theta). Ring 3 is therefore the widest, radius 1.6 at +0.9, and rings 1 and
            // 5 have radius 0.8.
            double theta = Math.PI * r / rings;
            double yOffset = Math.cos(theta) * radius + 0.9;
            double ringRadius = Math.sin(theta) * radius;
            
            for (int s = 0; s < segments; s++) {
                double phi = 2 * Math.PI * s / segments;
                
                double x = playerPos.f_82479_ + Math.cos(phi) * ringRadius;
                double z = playerPos.f_82481_ + Math.sin(phi) * ringRadius;
                double y = playerPos.f_82480_ + yOffset;

                // Even segments use bright and odd ones cyanWhite, six of each per ring.
                // Horizontal motion is 1% of the offset from the centre: 0.016 on the widest ring
                // and zero at the poles.
                level.m_6493_(new GlowingParticleData(
                        (s % 2 == 0 ? bright : cyanWhite), 0.13f, 15, 0.01f), true,
                        x, y, z, (x - playerPos.f_82479_) * 0.01, 0.005, (z - playerPos.f_82481_) * 0.01);
            }
        }
    }

    /**
     * Rising spiral of 20 gold particles around pos, with smaller red smoke puffs mixed in.
     */
    public static void animateLifeSurge(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color healColor = new Color(255, 70, 70);
        Color brightGold = new Color(255, 220, 80);

        for (int i = 0; i < 20; i++) {
            // t = i/20 runs 0..0.95, so the last particle stops at 1.71, short of the full 1.8
            // height.
            double t = i / 20.0;
            double angle = t * Math.PI * 4; // 2 giri completi
            // Worked values: the radius is 0.75 at t = 0 and about 0.536 at t = 0.95.
            double radius = 0.75 * (1.0 - (t * 0.3)); // Cono rastremato
            
            double x = pos.f_82479_ + Math.cos(angle) * radius;
            double y = pos.f_82480_ + (t * 1.8);
            double z = pos.f_82481_ + Math.sin(angle) * radius;

            // Particella dorata che sale vorticosamente
            level.m_6493_(new GlowingParticleData(brightGold, 0.13f, 25, 0.02f), true,
                    x, y, z, 0, 0.03, 0);

            // Cuore rosso piccolo per complemento
            if (i % 4 == 0) {
                // i % 4 == 0 holds for i = 0, 4, 8, 12 and 16, so five red puffs accompany the
                // twenty gold particles.
                spawnParticle(x, y, z, healColor, 0.20f, 0, 0.02, 0);
            }
        }
    }

    /**
     * Ring of 20 emerald particles expanding outward from 0.8 above pos, with a FogData at the
     * same height that blends emerald into white.
     */
    public static void animatePoisonCleanse(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color emerald = new Color(80, 255, 120);
        Color pureWhite = new Color(255, 255, 255);

        for (int i = 0; i < 20; i++) {
            // Anello che si espande all'altezza del busto
            double angle = 2 * Math.PI * i / 20;
            // The 20 directions are 18° apart, moving out at 0.08 with a small 0.02 lift; all
            // particles start from the single point at +0.8.
            double vx = Math.cos(angle) * 0.08;
            double vz = Math.sin(angle) * 0.08;
            
            level.m_6493_(new GlowingParticleData(emerald, 0.14f, 20, 0.01f), true,
                    pos.f_82479_, pos.f_82480_ + 0.8, pos.f_82481_, vx, 0.02, vz);
        }
        
        // Nebbia smeraldo che sfuma nel bianco
        ClientVFXManager.add(new FogData(pos.m_82520_(0, 0.8, 0), 1.4f, emerald, pureWhite, 8));
    }
    /**
     * 14 particles scattered in a column above pos, ±0.3 on both horizontal axes and 0..1.6
     * upward, each drifting up at 0.01.
     */
    public static void animateDodgeBlur(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color spectral = new Color(180, 190, 255);
        
        // Effetto "scia di fantasma"
        for (int i = 0; i < 14; i++) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
            double ry = RandomUtils.random().nextDouble() * 1.6;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
            
            level.m_6493_(new GlowingParticleData(spectral, 0.16f, 12, 0.02f), true,
                    pos.f_82479_ + rx, pos.f_82480_ + ry, pos.f_82481_ + rz, 0, 0.01, 0);
        }
    }

    /**
     * Links from to the ore with a beam and makes the ore's unit cell sparkle.
     */
    public static void animateOreRadarPing(Vec3 from, Vec3 orePos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color gold = new Color(255, 215, 0);
        Color bright = new Color(255, 245, 160);

        // ── 1. Raggio sottile verso il centro del minerale ──
        ClientVFXManager.add(new BeamData(
                from, orePos.m_82520_(0.5, 0.5, 0.5),
                bright, gold,
                0.15f, 25,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.65f, 0.10f));

        // ── 2. Scintillio sul minerale ──
        for (int i = 0; i < 16; i++) {
            // orePos is used as the minimum corner. The beam aims at orePos + 0.5 on every axis,
            // and the 16 sparkles are uniform inside [orePos, orePos + 1) on each axis, with a
            // lifetime argument of 40.
            double rx = orePos.f_82479_ + RandomUtils.random().nextDouble();
            double ry = orePos.f_82480_ + RandomUtils.random().nextDouble();
            double rz = orePos.f_82481_ + RandomUtils.random().nextDouble();
            level.m_6493_(new GlowingParticleData(gold, 0.16f, 40, 0.01f), true,
                    rx, ry, rz, 0, 0.01, 0);
        }
    }

    /**
     * Single horizontal ring of 36 points, 10° apart, moving outward at 0.40 from 0.2 above
     * center.
     */
    public static void animateSonarWave(Vec3 center) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color gold = new Color(255, 215, 0);
        // With 0.5 each channel moves halfway to 255, so gold (255, 215, 0) becomes (255, 235,
        // 127); the 127.5 is truncated by the int cast.
        Color bright = lightenColor(gold, 0.5f);

        // Anello orizzontale che si espande
        int ringPoints = 36;
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2 * Math.PI * i / ringPoints;
            double vx = Math.cos(angle) * 0.40;
            double vz = Math.sin(angle) * 0.40;
            
            level.m_6493_(new GlowingParticleData(bright, 0.13f, 20, 0.01f), true,
                    center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, vx, 0.01, vz);
        }
    }

    /**
     * Outlines the unit cell at orePos with 12 thin BeamData edges, each with a duration argument
     * of 100.
     */
    public static void highlightOreBlock(Vec3 orePos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color gold = new Color(255, 215, 0);
        Color brightGold = new Color(255, 245, 140);

        int duration = 100; // durata reale in VFX
        float lineWidth = 0.035f;

        // The box runs from orePos − 0.01 to orePos + 1.01 on each axis, 1.02 wide, so the edges
        // sit just outside the cell's faces instead of coinciding with them.
        double minX = orePos.f_82479_ - 0.01;
        double minY = orePos.f_82480_ - 0.01;
        double minZ = orePos.f_82481_ - 0.01;
        double maxX = orePos.f_82479_ + 1.01;
        double maxY = orePos.f_82480_ + 1.01;
        double maxZ = orePos.f_82481_ + 1.01;

        // I 8 vertici del cubo
        Vec3 p000 = new Vec3(minX, minY, minZ);
        // Each vertex name lists, in the order of the constructor arguments (X, Y, Z), 0 for the
        // min and 1 for the max coordinate, so p000 and p111 are opposite corners.
        Vec3 p100 = new Vec3(maxX, minY, minZ);
        Vec3 p101 = new Vec3(maxX, minY, maxZ);
        Vec3 p001 = new Vec3(minX, minY, maxZ);
        Vec3 p010 = new Vec3(minX, maxY, minZ);
        Vec3 p110 = new Vec3(maxX, maxY, minZ);
        Vec3 p111 = new Vec3(maxX, maxY, maxZ);
        Vec3 p011 = new Vec3(minX, maxY, maxZ);

        // ── BASE (Y min) ──
        addOutlineEdge(p000, p100, brightGold, gold, lineWidth, duration);
        // The four base edges walk p000→p100→p101→p001→p000 as a closed loop, and the roof repeats
        // that loop at maxY; the four pillars join each base vertex to the vertex directly above
        // it.
        addOutlineEdge(p100, p101, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p101, p001, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p001, p000, brightGold, gold, lineWidth, duration);

        // ── TETTO (Y max) ──
        addOutlineEdge(p010, p110, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p110, p111, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p111, p011, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p011, p010, brightGold, gold, lineWidth, duration);

        // ── PILASTRI (Verticali) ──
        addOutlineEdge(p000, p010, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p100, p110, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p101, p111, brightGold, gold, lineWidth, duration);
        addOutlineEdge(p001, p011, brightGold, gold, lineWidth, duration);
    }

    /**
     * Every outline edge becomes one BeamData with the same style, 0.95 for both float parameters,
     * and the trailing true that only this constructor call in the class passes.
     */
    private static void addOutlineEdge(Vec3 start, Vec3 end, Color startCol, Color endCol, float width, int duration) {
        ClientVFXManager.add(new BeamData(start, end, startCol, endCol, width, duration,
                BeamData.BeamStyle.CROSS_LATERAL, 0.95f, 0.95f, true));
    }


    /**
     * Six particles just above the top face of the unit cell at pos: centred at +0.5 horizontally
     * and 1.05 up, with ±0.4 jitter. Even i gives iceBlue and odd gives frostWhite, three of each.
     */
    public static void animateFrostWalk(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color iceBlue   = new Color(140, 220, 255);
        Color frostWhite = new Color(240, 250, 255);

        // ── Particelle ghiaccio sotto i piedi ──
        for (int i = 0; i < 6; i++) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.8;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.8;
            
            level.m_6493_(new GlowingParticleData(
                    (i % 2 == 0 ? iceBlue : frostWhite), 0.11f, 16, 0.02f), true,
                    pos.f_82479_ + 0.5 + rx, pos.f_82480_ + 1.05, pos.f_82481_ + 0.5 + rz,
                    0, 0.02, 0);
        }
    }

    /**
     * Ten lime particles leave the cell centre 0.2 above pos. Vertical motion is 0.04..0.10,
     * always upward; horizontal motion is ±0.04.
     */
    public static void animateCropHarvest(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color brightLime = new Color(180, 255, 120);

        // Particelle verdi che salgono con direzione casuale
        for (int i = 0; i < 10; i++) {
            double vx = (RandomUtils.random().nextDouble() - 0.5) * 0.08;
            double vy = 0.04 + RandomUtils.random().nextDouble() * 0.06;
            double vz = (RandomUtils.random().nextDouble() - 0.5) * 0.08;
            
            level.m_6493_(new GlowingParticleData(brightLime, 0.12f, 20, 0.02f), true,
                    pos.f_82479_ + 0.5, pos.f_82480_ + 0.2, pos.f_82481_ + 0.5,
                    vx, vy, vz);
        }
    }

    /**
     * Pairs a small upward puff at the crop with a StreamData arc running from cropPos + (0.5,
     * 0.3, 0.5) to orbitalPos.
     */
    public static void animateHarvestTransfer(Vec3 cropPos, Vec3 orbitalPos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        
        // leafGreen colours both the particles and the stream; the stream's last argument is the
        // level's m_46467_ value read during this call.
        Color leafGreen = new Color(120, 255, 100);

        // 1. Molecole di energia che fluiscono (glowingParticle)
        for (int i = 0; i < 8; i++) {
            // Eight particles share a start 0.2 above the crop cell centre and rise at a fixed
            // 0.04 with ±0.03 sideways scatter.
            level.m_6493_(new GlowingParticleData(leafGreen, 0.12f, 18, 0.02f), true,
                    cropPos.f_82479_ + 0.5, cropPos.f_82480_ + 0.2, cropPos.f_82481_ + 0.5,
                    (RandomUtils.random().nextDouble()-0.5)*0.06, 0.04, (RandomUtils.random().nextDouble()-0.5)*0.06);
        }

        // 2. Il "Raggio di Mietitura" (Arco luminoso tra le due posizioni)
        ClientVFXManager.add(new StreamData(
                cropPos.m_82520_(0.5, 0.3, 0.5), orbitalPos,
                leafGreen,
                0.6f, 0.1f,
                6, 
                10,
                StreamData.StreamPathType.ARC,
                level.m_46467_()
        ));
    }

    /**
     * Emits exactly one particle per call, 0.2 above itemPos, moving toward targetPos at 0.08; a
     * visible trail needs repeated calls.
     */
    public static void animateMagnetPull(Vec3 itemPos, Vec3 targetPos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.5f);
        
        // Crea un vettore verso la direzione di targetPos
        Vec3 pullDir = targetPos.m_82546_(itemPos).m_82541_().m_82490_(0.08);
        level.m_6493_(new GlowingParticleData(bright, 0.09f, 10, 0.02f), true,
                itemPos.f_82479_, itemPos.f_82480_ + 0.2, itemPos.f_82481_,
                pullDir.f_82479_, pullDir.f_82480_, pullDir.f_82481_);
    }

    /* ============================================================
                       ORBITAL LINK VFX
   ============================================================ */

    public static void drawConnectionCircle(
            Vec3 pos,
            int tickCount,
            double radius,
            Color color
    ) {
        // Draws a 16-point ring of motionless particles at pos's f_82480_ height; the ring's phase
        // comes only from tickCount.
        if (Minecraft.m_91087_().f_91073_ == null) return;

        int points = 16;
        float rotationSpeed = 0.1F;

        for (int i = 0; i < points; i++) {
            // angle advances 0.1 rad per tickCount step, a full turn about every 63 steps; the sum
            // is a float before cos and sin are applied.
            float angle = (float) (2 * Math.PI * i / points)
                    + rotationSpeed * tickCount;

            double extraX = pos.f_82479_ + radius * Math.cos(angle);
            double extraZ = pos.f_82481_ + radius * Math.sin(angle);

            // Zero motion and a lifetime argument of 33 leave each particle where it was placed.
            Minecraft.m_91087_().f_91073_.m_6493_(
                    new GlowingParticleData(color, 0.15F, 33, 0.1F),
                    true,
                    extraX,
                    pos.f_82480_,
                    extraZ,
                    0, 0, 0
            );
        }
    }

    /**
     * Crescita cristallo:
     * - Energia iniziale a spirale con beam verso l'alto
     * - Base quadrata con 4 beam agli angoli
     * - Core centrale che cresce dal basso
     * - 4 spigoli diagonali
     * - Scoppio di luce alla fine
     */
    public static void animateCrystalGrowth(Vec3 bottomCenter, int tick, Color crystalColor) {
        // Timed animation: each call draws the slice for the given tick, and ticks below 0 or
        // above 400 return at once. Phases overlap; tick 100, for example, runs both the
        // initialisation and base phases.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        if (tick < 0 || tick > 400) return;

        // ═══════════════════════════════════════════════════════════
        // PARAMETRI
        // ═══════════════════════════════════════════════════════════
        double px = 0.0625;          // 1 pixel in blocchi
        // px = 1/16, so the sizes are in sixteenths of a block. baseRadius 0.40625 puts the four
        // base corners about 0.287 out on each horizontal axis (0.40625 × cos 45°).
        double baseRadius  = 6.5 * px;   // 0.40625 — base quadrata
        double coreRadius  = 3.0 * px;   // 0.1875
        double baseHeight  = 5.0 * px;   // 0.3125
        double coreHeight  = 19.0 * px;  // 1.1875 — altezza finale cristallo

        // brightColor raises each channel 45% of the way to 255, and darkBase keeps 45% of each
        // channel; for (100, 200, 255) these give (169, 224, 255) and (45, 90, 114).
        Color brightColor = lightenColor(crystalColor, 0.45f);
        Color darkBase    = darkenColor(crystalColor, 0.55f);
        Color pureWhite   = new Color(255, 255, 255);   // bianco puro per il core

        // ═══════════════════════════════════════════════════════════
        // INIZIALIZZAZIONE (tick 0-120)
        // ═══════════════════════════════════════════════════════════
        if (tick <= 120) {
            // energyFade stays 1 until tick 79, then falls linearly to 0.5 at tick 100 and 0 at
            // tick 120. It scales the beam width, the beam floats and the particle size.
            float energyFade = tick < 80 ? 1.0f : (120 - tick) / 40.0f;
            // progress reaches 1 at tick 80. The spiral radius 2.2·(1 − 0.8·progress) shrinks from
            // 2.2 to 0.44 (1.32 at tick 40) and then holds.
            float progress = Math.min(1.0f, tick / 80.0f);

            // Spirale dal basso
            double currentRadius = 2.2 * (1.0 - progress * 0.8);

            // The 4.5-tall beam is added only on every fifth tick, not on every call.
            if (tick % 5 == 0) {
                Vec3 beamTop = bottomCenter.m_82520_(0, 4.5, 0);
                ClientVFXManager.add(new BeamData(
                        bottomCenter, beamTop,
                        brightColor, crystalColor,
                        0.55f * energyFade, 10,
                        BeamData.BeamStyle.CROSS_LATERAL,
                        0.7f * energyFade, 0.2f * energyFade
                ));
            }

            for (int i = 0; i < 3; i++) {
                // Three particles 120° apart circle the centre at 0.12 rad per tick. At tick 120
                // their scale argument is 0, leaving only the random extra that spawnParticle
                // adds.
                double angle = (tick * 0.12) + (i * 2 * Math.PI / 3);
                double x = bottomCenter.f_82479_ + Math.cos(angle) * currentRadius;
                double z = bottomCenter.f_82481_ + Math.sin(angle) * currentRadius;
                spawnParticle(x, bottomCenter.f_82480_ + RandomUtils.random().nextDouble() * 0.3,
                        z, brightColor, 0.22f * energyFade, 0, 0.025, 0);
            }
        }

        // ═══════════════════════════════════════════════════════════
        // BASE QUADRATA (tick 60-375)
        // ═══════════════════════════════════════════════════════════
        if (tick >= 60 && tick <= 375) {
            // baseProgress goes from 0 at tick 60 to 1 at tick 160, so the base height grows to
            // 0.3125 and stays there. The first corner beams, on tick 63, are only about 0.009
            // tall.
            float baseProgress = Math.min(1.0f, (tick - 60) / 100.0f);
            double currentBaseH = baseHeight * baseProgress;

            if (tick % 7 == 0) {
                for (int i = 0; i < 4; i++) {
                    // Angles of 45°, 135°, 225° and 315° put one beam on each corner of the square
                    // base rather than on its sides.
                    double angle = i * Math.PI / 2 + Math.PI / 4; // 45° offset per le diagonali
                    Vec3 cornerPos = bottomCenter.m_82520_(
                            Math.cos(angle) * baseRadius,
                            0,
                            Math.sin(angle) * baseRadius
                    );

                    BeamData baseBeam = new BeamData(
                            cornerPos,
                            cornerPos.m_82520_(0, currentBaseH, 0),
                            darkBase, crystalColor,
                            0.30f, 10,
                            BeamData.BeamStyle.CROSS_LATERAL,
                            0.80f, 0.0f
                    );
                    ClientVFXManager.add(baseBeam);
                }
            }

            if (tick % 2 == 0) {
                // On even ticks one dust puff is placed anywhere in the 0.8125-wide square, up to
                // the current base height; at tick 60 that height is 0.
                double rx = (RandomUtils.random().nextDouble() - 0.5) * baseRadius * 2;
                double rz = (RandomUtils.random().nextDouble() - 0.5) * baseRadius * 2;
                spawnParticle(bottomCenter.f_82479_ + rx,
                        bottomCenter.f_82480_ + RandomUtils.random().nextDouble() * currentBaseH,
                        bottomCenter.f_82481_ + rz, darkBase, 0.20f, 0, 0, 0);
            }
        }

        // ═══════════════════════════════════════════════════════════
        // CORE CRISTALLO (tick 140-375) — dall'interno, bianco puro
        // ═══════════════════════════════════════════════════════════
        if (tick >= 140 && tick <= 375) {
            // Core height runs from baseHeight 0.3125 at tick 140 to 1.1875 at tick 290; halfway,
            // at tick 215, it is 0.3125 + 0.875 × 0.5 = 0.75.
            float coreProgress = Math.min(1.0f, (tick - 140) / 150.0f);
            double currentCoreH = baseHeight + (coreHeight - baseHeight) * coreProgress;

            // A white-to-bright core beam is added every fourth tick with duration argument 15, so
            // consecutive beams overlap while the height grows.
            if (tick % 4 == 0) {
                // Core: dal centro esatto (0,0) verso l'alto
                BeamData coreBeam = new BeamData(
                        bottomCenter.m_82520_(0, 0, 0),
                        bottomCenter.m_82520_(0, currentCoreH, 0),
                        pureWhite, brightColor,
                        0.6f, 15,
                        BeamData.BeamStyle.CROSS_LATERAL,
                        0.8f, 0.0f
                );
                ClientVFXManager.add(coreBeam);
            }

            // Particelle centrali
            for (int i = 0; i < 2; i++) {
                // The two particles are π apart and circle at 0.2 rad per tick, just outside the
                // core at radius 0.1975, rising at 0.03.
                double angle = tick * 0.2 + (i * Math.PI);
                double x = bottomCenter.f_82479_ + Math.cos(angle) * (coreRadius + 0.01);
                double z = bottomCenter.f_82481_ + Math.sin(angle) * (coreRadius + 0.01);
                spawnParticle(x, bottomCenter.f_82480_ + 0.1, z, brightColor, 0.22f, 0, 0.03, 0);
            }
        }

        // ═══════════════════════════════════════════════════════════
        // SPIGOLI – 4 edge principali
        // ═══════════════════════════════════════════════════════════
        if (tick >= 240 && tick <= 370) {
            // spikeProgress runs from 0 at tick 240 to 1 at tick 350, so spike length grows to 7px
            // = 0.4375 and holds until the phase ends at 370.
            float spikeProgress = Math.min(1.0f, (tick - 240) / 110.0f);
            double maxSpikeLength = 7.0 * px;
            double currentLength = maxSpikeLength * spikeProgress;

            for (int i = 0; i < 4; i++) {
                // Spikes use the same diagonal angles as the base corners, but they start at half
                // the base radius (about 0.203 out) and 0.125 up (0.4 × baseHeight).
                double angle = i * Math.PI / 2 + Math.PI / 4;

                // Punto di partenza a metà raggio della base
                Vec3 spikeStart = bottomCenter.m_82520_(
                        Math.cos(angle) * (baseRadius * 0.5),
                        baseHeight * 0.4,
                        Math.sin(angle) * (baseRadius * 0.5)
                );

                // The end adds the length along the diagonal plus 0.85 of it upward; at full
                // length that is 0.4375 outward and about 0.372 up.
                Vec3 spikeEnd = spikeStart.m_82520_(
                        Math.cos(angle) * currentLength,
                        currentLength * 0.85,
                        Math.sin(angle) * currentLength
                );

                // Spike beams refresh every fifth tick and tip particles every third tick; each
                // tip particle drifts outward along its diagonal at 0.015 and up at 0.015.
                if (tick % 5 == 0) {
                    BeamData spike = new BeamData(
                            spikeStart, spikeEnd,
                            darkBase, brightColor,
                            0.35f, 15,
                            BeamData.BeamStyle.CROSS_LATERAL,
                            0.8f, 0.0f
                    );
                    ClientVFXManager.add(spike);
                }

                if (tick % 3 == 0) {
                    spawnParticle(spikeEnd.f_82479_, spikeEnd.f_82480_, spikeEnd.f_82481_,
                            brightColor, 0.18f,
                            Math.cos(angle) * 0.015, 0.015, Math.sin(angle) * 0.015);
                }
            }
        }

        // ═══════════════════════════════════════════════════════════
        // FASE FINALE (tick 360-380)
        // ═══════════════════════════════════════════════════════════
        if (tick >= 360 && tick < 380 && tick % 6 == 0) {
            // 4 spigoli principali al massimo splendore
            for (int i = 0; i < 4; i++) {
                // This window fires on ticks 360, 366, 372 and 378 only. Each time the four spikes
                // are redrawn at full length, starting higher at 0.7 × baseHeight ≈ 0.219, running
                // from brightColor to white with a short duration of 6.
                double angle = i * Math.PI / 2 + Math.PI / 4;
                Vec3 spikeStart = bottomCenter.m_82520_(
                        Math.cos(angle) * (baseRadius * 0.5),
                        baseHeight * 0.7,
                        Math.sin(angle) * (baseRadius * 0.5)
                );
                Vec3 spikeEnd = spikeStart.m_82520_(
                        Math.cos(angle) * (7.0 * px),
                        7.0 * px * 0.85,
                        Math.sin(angle) * (7.0 * px)
                );
                BeamData glowSpike = new BeamData(
                        spikeStart, spikeEnd,
                        brightColor, pureWhite,
                        0.25f, 6,
                        BeamData.BeamStyle.CROSS_LATERAL,
                        0.6f, 0.0f
                );
                ClientVFXManager.add(glowSpike);
            }
        }

        // ═══════════════════════════════════════════════════════════
        // SCOPPIO FINALE (tick 380)
        // Beam finale bianco → brightColor
        // ═══════════════════════════════════════════════════════════
        if (tick == 380) {
            // Only tick 380 adds the closing beam, 8 tall and 1.1 wide, with the longest duration
            // in this method (50); a call sequence that skips tick 380 never shows the finale.
            BeamData finalBeam = new BeamData(
                    bottomCenter, bottomCenter.m_82520_(0, 8.0, 0),
                    pureWhite, brightColor,
                    1.1f, 50,
                    BeamData.BeamStyle.CROSS_LATERAL,
                    0.9f, 0.0f
            );
            ClientVFXManager.add(finalBeam);

            // Burst radiale all'altezza della base
            int ringPoints = 24;
            // 24 puffs, 15° apart, leave the top of the base at speed 0.12 through
            // spawnEndParticle.
            for (int i = 0; i < ringPoints; i++) {
                double angle = 2 * Math.PI * i / ringPoints;
                double vx = Math.cos(angle) * 0.12;
                double vz = Math.sin(angle) * 0.12;
                spawnEndParticle(
                        bottomCenter.f_82479_,
                        bottomCenter.f_82480_ + baseHeight,
                        bottomCenter.f_82481_,
                        brightColor, 0.28f, vx, 0.02, vz
                );
            }

            // Esplosione a metà altezza del cristallo
            for (int i = 0; i < 60; i++) {
                // 60 more puffs start at half the final crystal height, 0.59375. Horizontal speed
                // 0–0.12 and upward speed 0–0.15 are drawn independently, and colours alternate
                // between brightColor and white.
                double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
                double speedY = RandomUtils.random().nextDouble() * 0.15;
                double speedXZ = RandomUtils.random().nextDouble() * 0.12;
                spawnEndParticle(
                        bottomCenter.f_82479_,
                        bottomCenter.f_82480_ + coreHeight * 0.5,
                        bottomCenter.f_82481_,
                        (i % 2 == 0 ? brightColor : pureWhite), 0.25f,
                        Math.cos(angle) * speedXZ, speedY, Math.sin(angle) * speedXZ
                );
            }
        }

        // ═══════════════════════════════════════════════════════════
        // POST-CRISTALLIZZAZIONE — ambient shimmer
        // ═══════════════════════════════════════════════════════════
        if (tick > 372) {
            // From tick 373 through 400, four shimmer puffs per call are spread over a 1×1 square
            // and up to the full crystal height; ticks 381–400 draw only this.
            for (int i = 0; i < 4; i++) {
                spawnParticle(
                        bottomCenter.f_82479_ + (RandomUtils.random().nextDouble() - 0.5),
                        bottomCenter.f_82480_ + RandomUtils.random().nextDouble() * coreHeight,
                        bottomCenter.f_82481_ + (RandomUtils.random().nextDouble() - 0.5),
                        brightColor, 0.20f, 0, 0.01, 0
                );
            }
        }
    }

    /**
     * Launch animation by tick: below 60 it builds up on the pad, from 60 to 120 it shows the
     * rising probe, and above 120 it draws nothing.
     */
    public static void animateProbeLaunch(Vec3 padCenter, int tick) {
        if (Minecraft.m_91087_().f_91073_ == null) return;

        // ── FASE 1: PRE-LAUNCH (0 - 60 tick) - Accumulo energia ──
        if (tick < 60) {
            // intensity climbs from 0 toward 1 (0.983 at tick 59) and scales the ember size; a
            // negative tick also lands in this branch and gives a negative intensity.
            float intensity = tick / 60.0f;
            
            // Particelle di accumulo sul pad
            for (int i = 0; i < 4; i++) {
                // Each ember's sideways motion is 5% of its own offset, so embers drift away from
                // the pad centre.
                double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
                double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.6;
                spawnParticle(padCenter.f_82479_ + rx, padCenter.f_82480_ + 0.2, padCenter.f_82481_ + rz, 
                    new Color(255, 140, 20), 0.35f * intensity, rx*0.05, 0.01, rz*0.05);
            }

            // Vapore laterale
            if (tick % 2 == 0) {
                // On even ticks six grey puffs leave the pad at 0.08–0.14 in random directions,
                // through spawnEndParticle with its fixed lifetime argument of 100.
                for (int i = 0; i < 6; i++) {
                    double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
                    double speed = 0.08 + RandomUtils.random().nextDouble() * 0.06;
                    spawnEndParticle(padCenter.f_82479_, padCenter.f_82480_ + 0.1, padCenter.f_82481_, 
                        new Color(90, 90, 90), 0.45f, Math.cos(angle)*speed, 0.02, Math.sin(angle)*speed);
                }
            }
        } 
        // ── FASE 2: LIFTOFF (60 - 120 tick) - Veicolo in volo ──
        else if (tick <= 120) {
            // Animazione salita (quadratica)
            float progress = (tick - 60) / 60.0f;
            // Height is quadratic in progress: tick 75 gives 0.25² × 35 ≈ 2.19, tick 90 gives 8.75
            // and tick 120 the full 35, so the probe accelerates.
            double yOffset = (progress * progress) * 35.0; // Arrivo a ~35 blocchi
            Vec3 probePos = padCenter.m_82520_(0, 0.2 + yOffset, 0);

            // Fiamma Principale (visibile nel buio)
            for (int i = 0; i < 8; i++) {
                // Eight flame particles sit 0.2 below the probe within ±0.15 and move down at
                // 0.2–0.3, trailing behind it.
                double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.3;
                double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.3;
                spawnParticle(probePos.f_82479_ + rx, probePos.f_82480_ - 0.2, probePos.f_82481_ + rz, 
                    new Color(255, 180, 50), 0.40f, 
                    rx*0.02, -0.2 - (RandomUtils.random().nextDouble() * 0.1), rz*0.02); 
            }

            // Scia di fumo denso
            for (int i = 0; i < 4; i++) {
                // Smoke comes from the pad, not from probePos, so the plume stays at ground level
                // while the probe climbs.
                double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
                double speed = 0.12 + RandomUtils.random().nextDouble() * 0.08;
                spawnEndParticle(padCenter.f_82479_, padCenter.f_82480_ + 0.1, padCenter.f_82481_, 
                    new Color(110, 110, 110), 0.65f, Math.cos(angle)*speed, 0.03, Math.sin(angle)*speed);
            }
        }
    }

    /**
     * Landing animation in which probe height grows with tick, using the same 35 × progress² curve
     * as the launch but over 0..120. Small ticks place the probe near the pad, and the dust and
     * flash phases are tied to those small values.
     */
    public static void animateProbeLanding(Vec3 padCenter, int tick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // ── CALCOLO POSIZIONI E PARAMETRI ──
        float progress = tick / 120.0f;
        // Example: tick 60 gives progress 0.5 and 8.75 above the +0.2 pad offset, while tick 0
        // puts the probe at the pad.
        double yOffset = (progress * progress) * 35.0;
        Vec3 probePos = padCenter.m_82520_(0, 0.2 + yOffset, 0);

        Color thrusterCyan = new Color(60, 200, 255);
        Color brightWhite  = new Color(255, 255, 255);
        Color smokeColor   = new Color(140, 150, 160);

        // ── 1. FASE DI VOLO CON MOTORI ──
        if (tick > 2) {
            // For tick > 2, five exhaust particles per call move down at 0.35–0.50, alternating
            // white and cyan; even i also adds a cyan puff at 80% of that speed, three in all.
            for (int i = 0; i < 5; i++) {
                double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.25;
                double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.25;
                double vy = -0.35 - (RandomUtils.random().nextDouble() * 0.15);

                level.m_6493_(new GlowingParticleData(
                        (i % 2 == 0 ? brightWhite : thrusterCyan),
                        0.14f, 8, 0.03f), true,
                        probePos.f_82479_ + rx, probePos.f_82480_ - 0.1, probePos.f_82481_ + rz,
                        rx * 0.08, vy, rz * 0.08);

                if (i % 2 == 0) {
                    spawnParticle(probePos.f_82479_ + rx, probePos.f_82480_ - 0.15, probePos.f_82481_ + rz,
                            thrusterCyan, 0.25f, rx * 0.05, vy * 0.8, rz * 0.05);
                }
            }
        }

        // ── 2. FASE DI CONTATTO (Nuvola di polvere) ──
        if (tick <= 45 && tick > 3) {
            // Dust runs for ticks 4..45 with intensity 1 − tick/45. Tick 4 gives about 0.91 and
            // five puffs ((int) 3.64 + 2); tick 45 gives 0 and two puffs with zero base scale.
            float intensity = 1.0f - (tick / 45.0f);
            int count = (int)(4 * intensity) + 2;

            for (int i = 0; i < count; i++) {
                double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
                // Base speed 0.12–0.22 is multiplied by up to nearly 2 while intensity is high, so
                // early dust spreads faster.
                double speed = (0.12 + RandomUtils.random().nextDouble() * 0.10) * (1.0 + intensity);

                double vx = Math.cos(angle) * speed;
                double vz = Math.sin(angle) * speed;

                spawnParticle(padCenter.f_82479_, padCenter.f_82480_ + 0.1, padCenter.f_82481_,
                        smokeColor, 0.35f * intensity, vx, 0.01, vz);

                // About 60% of the puffs also get a cyan glow moving 1.3× faster in the same
                // direction.
                if (RandomUtils.random().nextFloat() < 0.6f) {
                    level.m_6493_(new GlowingParticleData(
                            thrusterCyan, 0.12f, 10, 0.02f), true,
                            padCenter.f_82479_, padCenter.f_82480_ + 0.08, padCenter.f_82481_,
                            vx * 1.3, 0.02, vz * 1.3);
                }
            }
        }

        // ── 3. IMPATTO INIZIALE / FLASH ──
        // Avviene solo nei primi tick (tick <= 3)
        if (tick <= 3) {
            // Every call with tick ≤ 3 repeats the flash: a 28-point white ring at 0.22–0.30 and
            // 16 long-lived smoke puffs. Tick 3 also still gets the thruster particles.
            int ringPoints = 28;
            for (int i = 0; i < ringPoints; i++) {
                double angle = 2 * Math.PI * i / ringPoints;
                double speed = 0.22 + RandomUtils.random().nextDouble() * 0.08;
                double vx = Math.cos(angle) * speed;
                double vz = Math.sin(angle) * speed;

                level.m_6493_(new GlowingParticleData(brightWhite, 0.18f, 18, 0.03f), true,
                        padCenter.f_82479_, padCenter.f_82480_ + 0.1, padCenter.f_82481_, vx, 0.01, vz);
            }

            for (int i = 0; i < 16; i++) {
                double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
                double speed = 0.14 + RandomUtils.random().nextDouble() * 0.08;
                spawnEndParticle(padCenter.f_82479_, padCenter.f_82480_ + 0.12, padCenter.f_82481_,
                        smokeColor, 0.45f,
                        Math.cos(angle) * speed, 0.02, Math.sin(angle) * speed);
            }
        }
    }

    /**
     * Disegna un anello di particelle al boundary del WiFi dimensionale.
     */
    public static void drawWifiBoundaryRing(Vec3 center, double radius) {
        // Draws 12 points on a ring of the given radius, 0.4 below center; rotation comes from the
        // level's m_46467_ value times 0.05 rather than from a tick argument.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        
        int points = 12;
        double time = (Minecraft.m_91087_().f_91073_.m_46467_() * 0.05);
        
        for (int i = 0; i < points; i++) {
            // All points share the time offset, so the whole ring turns 0.05 rad per unit of
            // m_46467_, once every ≈ 126 units.
            double angle = (2 * Math.PI * i / points) + time;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            double y = center.f_82480_ - 0.4;
            
            Minecraft.m_91087_().f_91073_.m_6493_(
                new GlowingParticleData(new Color(130, 220, 255), 0.12f, 25, 0.01f),
                true, x, y, z, 0, 0.01, 0
            );
        }
    }

    /**
     * Selects the beam style by passing isEnergyLine = false.
     */
    public static void drawEnergyFlow(Vec3 start, Vec3 end, Color color, int density) {
        drawEnergyFlow(start, end, color, density, false);
    }

    /**
     * Two render modes: three stacked beams when isEnergyLine is false, otherwise a two-strand
     * particle helix; density is used only by the helix mode.
     */
    public static void drawEnergyFlow(Vec3 start, Vec3 end, Color color, int density, boolean isEnergyLine) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Vec3 dir = end.m_82546_(start);
        double length = dir.m_82553_();
        // Endpoints closer than 0.001 produce nothing in either mode, which also keeps the
        // direction from being derived from a near-zero vector.
        if (length < 0.001) return;

        Vec3 normDir = dir.m_82541_();

        if (!isEnergyLine) {
            // --- Rendering a beam (Laser / Altri) ---
            ClientVFXManager.add(new BeamData(
                    start, end,
                    new Color(255, 255, 255),
                    new Color(255, 255, 255),
                    0.04f, 3,
                    BeamData.BeamStyle.CROSS_LATERAL,
                    0.70f, 0.0f));

            // The three beams share endpoints and a duration of 3. Widths grow 0.04, 0.14, 0.20
            // while the first float argument falls 0.70, 0.35, 0.10, layering a white core inside
            // two coloured sheaths.
            ClientVFXManager.add(new BeamData(
                    start, end,
                    color, color,
                    0.14f, 3,
                    BeamData.BeamStyle.CROSS_LATERAL,
                    0.35f, 0.0f));

            ClientVFXManager.add(new BeamData(
                    start, end,
                    color, color,
                    0.20f, 3,
                    BeamData.BeamStyle.CROSS_LATERAL,
                    0.10f, 0.0f));
        } else {
            // --- Energy Line: DNA STABILE (Seamless) ---
            Vec3 up = Math.abs(normDir.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            // up switches to (1,0,0) only above 0.99 here, a tighter threshold than the 0.9 in
            // animateOrbitalBeam, before vU and vV are built as the plane the helix circles in.
            Vec3 vU = normDir.m_82537_(up).m_82541_();
            Vec3 vV = normDir.m_82537_(vU).m_82541_();

            // Adding the partial tick to m_46467_ gives a fractional time, so the strand phase
            // (time × 0.25) moves smoothly between whole values.
            float partialTick = Minecraft.m_91087_().getPartialTick();
            float time = level.m_46467_() + partialTick;

            // Particles are added only when m_46467_ is even, halving the spawn rate regardless of
            // how often this is called.
            if (level.m_46467_() % 2 == 0) {
                // particleCount is at least 2, so a density of 0 or below still puts one particle
                // on each strand.
                int particleCount = Math.max(2, density);
                double orbitRadius = 0.09;
                double flySpeed = 0.05; // Velocità motrice

                for (int i = 0; i < particleCount; i++) {
                    // Each particle starts at a random fraction t of the line, drawn with
                    // Math.random rather than RandomUtils.
                    double t = Math.random();
                    Vec3 pCenter = start.m_82549_(dir.m_82490_(t));

                    // maxAge calcolato per arrivare fino alla fine del filo
                    double remainingDist = length * (1.0 - t);
                    // The age argument is the remaining distance divided by 0.05, the per-step
                    // speed used below. For example, length 4 and t = 0.25 give 3 / 0.05 = 60; the
                    // value never drops below 2.
                    int maxAge = Math.max(2, (int) (remainingDist / flySpeed));

                    // The 8πt term gives four twists along the whole line, time × 0.25 rotates
                    // them, and i·π puts even and odd particles on opposite sides, forming two
                    // strands 0.09 from the axis.
                    double angle = (t * Math.PI * 8) + (time * 0.25) + (i * Math.PI);
                    Vec3 offset = vU.m_82490_(Math.cos(angle) * orbitRadius).m_82549_(vV.m_82490_(Math.sin(angle) * orbitRadius));
                    Vec3 pPos = pCenter.m_82549_(offset);

                    Vec3 velocity = normDir.m_82490_(flySpeed);

                    // This call uses the eight-argument GlowingParticleData with the packed RGB
                    // int, not the Color constructor used elsewhere.
                    level.m_6493_(
                            new GlowingParticleData(color.getRGB(), 0.10f, maxAge, 0.04f, 1.0F, true, true, false),
                            true, pPos.f_82479_, pPos.f_82480_, pPos.f_82481_,
                            velocity.f_82479_, velocity.f_82480_, velocity.f_82481_
                    );
                }
            }
        }
    }

    /**
     * Per-call crushing debris: two small downward glowing fragments, plus one faint puff in the
     * plain colour 40% of the time.
     */
    public static void spawnCrushParticles(Vec3 pos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.4f);

        // Frammenti aguzzi (frantumazione)
        for (int i = 0; i < 2; i++) {
            double vx = (RandomUtils.random().nextDouble() - 0.5) * 0.04;
            // vy is always downward, −0.01 to −0.04, while the fragment size argument varies
            // between 0.09 and 0.14.
            double vy = -0.01 - (RandomUtils.random().nextDouble() * 0.03);
            double vz = (RandomUtils.random().nextDouble() - 0.5) * 0.04;

            level.m_6493_(new GlowingParticleData(bright, 0.09f + RandomUtils.random().nextFloat()*0.05f, 18, 0.02f), true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_, vx, vy, vz);
        }

        // Fumo sottile
        if (RandomUtils.random().nextFloat() < 0.4f) {
            double vx = (RandomUtils.random().nextDouble() - 0.5) * 0.02;
            double vy = (RandomUtils.random().nextDouble() - 0.5) * 0.02;
            double vz = (RandomUtils.random().nextDouble() - 0.5) * 0.02;
            spawnParticle(pos.f_82479_, pos.f_82480_, pos.f_82481_, color, 0.16f, vx, vy, vz);
        }
    }

    /**
     * Completion burst: a flat 16-point ring at speed 0.08–0.12, plus 12 slow puffs alternating
     * between the lightened colour and white.
     */
    public static void spawnCrushCompleteBurst(Vec3 pos, Color color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // Lightening by 0.6 turns a base of (50, 100, 150) into (173, 193, 213).
        Color bright   = lightenColor(color, 0.6f);
        Color pureWhite = new Color(255, 255, 255);

        // ── 1. Flash centrale — espansione orizzontale 16 pt ──
        int ringPoints = 16;
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2 * Math.PI * i / ringPoints;
            double speed = 0.08 + RandomUtils.random().nextDouble() * 0.04;
            double vx    = Math.cos(angle) * speed;
            double vz    = Math.sin(angle) * speed;
            level.m_6493_(new GlowingParticleData(bright, 0.14f, 25, 0.03f), true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_, vx, 0.01, vz);
        }

        // ── 2. Sfera di esplosione — 12 pt ──
        for (int i = 0; i < 12; i++) {
            // The 12 puffs spread only ±0.03 per axis, and through spawnEndParticle they get a
            // lifetime argument of 100, against 25 for the ring.
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.06;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * 0.06;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.06;
            spawnEndParticle(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    i % 2 == 0 ? bright : pureWhite, 0.22f, rx, ry, rz);
        }
    }

    /**
     * One cyan spark per call with small random motion (vertical −0.01..0.01), plus a violet
     * GlowSmoke puff sinking at 0.015 35% of the time.
     */
    public static void animateCrushing(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color sparkColor = new Color(130, 220, 255);
        Color dustColor  = new Color(190, 140, 255);

        // scintille
        level.m_6493_(new GlowingParticleData(sparkColor, 0.11f, 15, 0.02f), true,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                (RandomUtils.random().nextDouble() - 0.5) * 0.04,
                (RandomUtils.random().nextDouble() * 0.02 - 0.01),
                (RandomUtils.random().nextDouble() - 0.5) * 0.04);

        // polvere cosmica
        if (RandomUtils.random().nextFloat() < 0.35f) {
            level.m_6493_(new GlowSmokeParticleData(dustColor, 0.16f, 25, 0.06f), true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    (RandomUtils.random().nextDouble() - 0.5) * 0.02,
                    -0.015,
                    (RandomUtils.random().nextDouble() - 0.5) * 0.02);
        }
    }

    /* ============================================================
          ========= UTILS PRIVATI =========
       ============================================================ */

    private static void spawnParticle(double x, double y, double z,
                                      Color color, float scale,
                                      double vx, double vy, double vz) {
        // Wraps a GlowSmokeParticleData whose size is scale plus up to 1/12 and whose lifetime
        // argument is 30 plus nextInt(1, 15). It reads f_91073_ without a null check, so it relies
        // on every caller in this class having returned early when the level is null.
        Minecraft.m_91087_().f_91073_.m_6493_(
                new GlowSmokeParticleData(
                        color.getRGB(),
                        scale + RandomUtils.random().nextFloat() / 12f,
                        30 + RandomUtils.random().nextInt(1, 15),
                        0.1f,
                        3f,
                        false,
                        true,
                        false
                ),
                true,
                x, y, z, vx, vy, vz
        );
    }

    private static void spawnEndParticle(double x, double y, double z,
                                         Color color, float scale,
                                         double vx, double vy, double vz) {
        // Like spawnParticle, but with no randomness: exact scale, lifetime argument 100, and 0.05
        // and 1f for the next two arguments instead of 0.1f and 3f. It needs a non-null level too.
        Minecraft.m_91087_().f_91073_.m_6493_(
                new GlowSmokeParticleData(
                        color.getRGB(),
                        scale,
                        100,
                        0.05f,
                        1f,
                        false,
                        true,
                        false
                ),
                true,
                x, y, z, vx, vy, vz
        );
    }

    /**
     * Moves each channel toward 255 by fraction of the remaining gap, keeping the alpha. Fraction
     * 0 returns the same RGB and 1 returns white; (100, 0, 200) at 0.5 gives (177, 127, 227) after
     * int truncation.
     */
    public static Color lightenColor(Color color, float fraction) {
        // Math.min caps a channel at 255 when fraction is above 1.
        int r = Math.min(255, (int)(color.getRed()   + (255 - color.getRed())   * fraction));
        int g = Math.min(255, (int)(color.getGreen() + (255 - color.getGreen()) * fraction));
        int b = Math.min(255, (int)(color.getBlue()  + (255 - color.getBlue())  * fraction));
        return new Color(r, g, b, color.getAlpha());
    }

    /**
     * Scales each channel by 1 − fraction, keeping the alpha: (200, 100, 50) at 0.55 gives (90,
     * 45, 22), and fraction 1 gives black.
     */
    public static Color darkenColor(Color color, float fraction) {
        // Math.max floors a channel at 0 when fraction is above 1.
        int r = Math.max(0, (int)(color.getRed()   * (1f - fraction)));
        int g = Math.max(0, (int)(color.getGreen() * (1f - fraction)));
        int b = Math.max(0, (int)(color.getBlue()  * (1f - fraction)));
        return new Color(r, g, b, color.getAlpha());
    }

    /**
     * Disegna un sottile raggio di connessione tra la stazione e il satellite orbitale.
     */
    public static void drawStationTetherBeam(Vec3 stationPos, Vec3 orbitalPos, Color color) {
        // The beam is added on every call, while the moving particle is added only on even
        // m_46467_ values.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color bright = lightenColor(color, 0.5f);
        Color pureWhite = new Color(255, 255, 255);

        // Beam statico (non si sposta, solo per guidare l'occhio)
        ClientVFXManager.add(new BeamData(
            stationPos, orbitalPos,
            pureWhite, bright,
            0.06f, 2, // Sottilissimo e breve durata per essere rigenerato
            BeamData.BeamStyle.CROSS_LATERAL,
            0.60f, 0.0f
        ));

        // Particelle dinamiche lungo il raggio per dare movimento
        if (level.m_46467_() % 2 == 0) {
            Vec3 dir = orbitalPos.m_82546_(stationPos);
            double dist = dir.m_82553_();
            // One particle per qualifying call sits at a random fraction of the station-to-orbital
            // segment; it is skipped when the two points are within 0.2 of each other.
            if (dist > 0.2) {
                double t = Math.random();
                Vec3 p = stationPos.m_82549_(dir.m_82490_(t));
                level.m_6493_(
                    new GlowingParticleData(bright, 0.08f, 10, 0.01f),
                    true,
                    p.f_82479_, p.f_82480_, p.f_82481_,
                    0, 0.01, 0
                );
            }
        }
    }

    /**
     * Piccola scintilla/glow sulla mano del player.
     */
    public static void animateHarvestHandGlow(Vec3 pos) {
        // Per call: one green spark with vertical motion between −0.005 and 0.015 and ±0.01
        // horizontally, plus an emerald smoke puff 25% of the time.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color greenSpark = new Color(110, 255, 140);
        Color emeraldGlow = new Color(70, 220, 100);

        // scintilla intensa
        level.m_6493_(new GlowingParticleData(greenSpark, 0.09f, 10, 0.02f), true,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                (RandomUtils.random().nextDouble() - 0.5) * 0.02,
                0.0 + RandomUtils.random().nextDouble() * 0.02 - 0.005,
                (RandomUtils.random().nextDouble() - 0.5) * 0.02);

        // glow smoke
        if (RandomUtils.random().nextFloat() < 0.25f) {
            level.m_6493_(new GlowSmokeParticleData(emeraldGlow, 0.14f, 15, 0.04f), true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    0, 0.01, 0);
        }
    }
    /**
     * Effetto magico di ricrescita della coltura.
     */
    public static void animateCropReplant(Vec3 cropCenter) {
        // Regrowth effect: 14 random points within ±0.4 horizontally and 0–0.5 up each get a
        // glowing particle and a ParticleTypes.f_123748_ at the same spot, then a 12-point ring
        // expands from the base.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color brightGreen = new Color(90, 255, 120);
        Color goldShine = new Color(255, 240, 100);

        // Piccola esplosione di "pollini" magici e scintille attorno al centro
        for (int i = 0; i < 14; i++) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.8;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.8;
            double ry = RandomUtils.random().nextDouble() * 0.5;

            // Even i use brightGreen and odd i goldShine, seven of each, rising at 0.03–0.05.
            level.m_6493_(new GlowingParticleData(
                    (i % 2 == 0 ? brightGreen : goldShine), 0.13f, 22, 0.02f), true,
                    cropCenter.f_82479_ + rx, cropCenter.f_82480_ + ry, cropCenter.f_82481_ + rz,
                    0, 0.03 + (RandomUtils.random().nextDouble()*0.02), 0);

            // Bagliore bianco
            level.m_7106_(
                    ParticleTypes.f_123748_,
                    cropCenter.f_82479_ + rx, cropCenter.f_82480_ + ry, cropCenter.f_82481_ + rz,
                    0, 0.02, 0);
        }

        // Un piccolo anello verde tenue sulla base
        int ringPoints = 12;
        // 12 directions 30° apart at speed 0.08, starting 0.05 above cropCenter.
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2 * Math.PI * i / ringPoints;
            double vx = Math.cos(angle) * 0.08;
            double vz = Math.sin(angle) * 0.08;
            level.m_6493_(new GlowingParticleData(brightGreen, 0.11f, 15, 0.01f), true,
                cropCenter.f_82479_, cropCenter.f_82480_ + 0.05, cropCenter.f_82481_, vx, 0.01, vz);
        }
    }

    /* ============================================================
       ================ ZERO-GRAVITY STATION VFX ==================
       ============================================================ */

    /**
     * Disegna l'ambiente spaziale 3D intorno alla stazione a Zero Gravità.
     * Include: Sfera energetica, filamenti DNA, orbite di particelle,
     * una colonna di beam stabilizzatore rivolta verso l'alto
     * e detriti spaziali galleggianti.
     */
    public static void drawZeroGravityStationFX(Vec3 corePos, int tick) {
        // Per-tick station ambience. The core particles, orbits and debris are added on every
        // call, while the beams (tick % 4) and the DNA stream (tick % 10) are throttled by tick.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color cyan       = new Color(80,  220, 255);
        Color deepCyan   = new Color(30,  140, 255);
        Color brightCyan = lightenColor(cyan, 0.65f);
        Color pureWhite  = new Color(255, 255, 255);

        // ── 1. Nucleo stazione (base sferoidale) ──
        level.m_6493_(new GlowSmokeParticleData(cyan, 0.42f, 18, 0.02f),
            true, corePos.f_82479_, corePos.f_82480_ + 0.45, corePos.f_82481_, 
            0,0.008,0);
        // The white core sparkle jitters ±0.05 around the same +0.45 point as the smoke.
        level.m_6493_(new GlowingParticleData(pureWhite, 0.14f, 8, 0.01f), true,
            corePos.f_82479_ + (RandomUtils.random().nextDouble()-0.5)*0.1,
            corePos.f_82480_ + 0.45 + (RandomUtils.random().nextDouble()-0.5)*0.1,
            corePos.f_82481_ + (RandomUtils.random().nextDouble()-0.5)*0.1,
            0, 0.01, 0);

        // ── 2. Beam stabilizzatore verso l'alto (centrogravitativo) ──
        if (tick % 4 == 0) {
            // Both beam layers span +0.4 to +4.5 with duration 5: a narrow white core and a wider
            // cyan sheath, refreshed every fourth tick.
            ClientVFXManager.add(new BeamData(
                corePos.m_82520_(0, 0.4, 0), corePos.m_82520_(0, 4.5, 0),
                pureWhite, brightCyan, 0.08f, 5,
                BeamData.BeamStyle.CROSS_LATERAL, 0.95f, 0f));
            // Beam mantello più largo
            ClientVFXManager.add(new BeamData(
                corePos.m_82520_(0, 0.4, 0), corePos.m_82520_(0, 4.5, 0),
                cyan, deepCyan, 0.32f, 5,
                BeamData.BeamStyle.CROSS_LATERAL, 0.45f, 0f));
        }

        // ── 3. FILAMENTI DNA intorno alla stazione ──
        if (tick % 10 == 0) {
            // The DNA stream runs from +0.4 to +4.0, slightly below the beam top, with the level's
            // m_46467_ value as its last argument.
            ClientVFXManager.add(new StreamData(
                corePos.m_82520_(0, 0.4, 0), corePos.m_82520_(0, 4.0, 0),
                brightCyan, 0.6f, 0.10f, 8, 12,
                StreamData.StreamPathType.DNA,
                level.m_46467_()
            ));
        }

        // ── 4. ORBITE di particelle ──
        // Due anelli che ruotano in senso opposto
        int ringPoints = 12;
        // The orbits rotate 0.08 rad per tick, one revolution about every 79 ticks.
        double timeAngle = tick * 0.08;
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2 * Math.PI * i / ringPoints + timeAngle;
            double r = 0.65;
            double x1 = corePos.f_82479_ + Math.cos(angle) * r;
            // The first ring has radius 0.65, and its height swings ±0.25 with sin(angle), so the
            // ring is tilted.
            double y1 = corePos.f_82480_ + 0.45 + Math.sin(angle) * 0.25;
            double z1 = corePos.f_82481_ + Math.sin(angle) * r;

            // Secondo anello giro contrario
            double x2 = corePos.f_82479_ + Math.cos(-angle) * (r * 0.85);
            // Because cos(−a) = cos a and sin(−a) = −sin a, the second ring has the first ring's
            // height but a mirrored z offset and radius 0.5525, so it orbits the opposite way as
            // timeAngle grows.
            double y2 = corePos.f_82480_ + 0.45 - Math.sin(-angle) * 0.25;
            double z2 = corePos.f_82481_ + Math.sin(-angle) * (r * 0.85);

            level.m_6493_(new GlowingParticleData(brightCyan, 0.10f, 10, 0.01f), true,
                    x1, y1, z1, 0, 0.01, 0);
            level.m_6493_(new GlowingParticleData(deepCyan, 0.08f, 10, 0.01f), true,
                    x2, y2, z2, 0, -0.005, 0);
        }

        // ── 5. Detriti spaziali galleggianti ──
        for (int i = 0; i < 4; i++) {
            // Four debris particles per call in a 20 × 16 × 20 box centred 2 above the core, so
            // their height ranges from −6 to +10, all drifting up at 0.02–0.04.
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 20;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * 16;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 20;
            level.m_6493_(new GlowingParticleData(
                (i % 2 == 0 ? brightCyan : pureWhite), 0.11f, 40, 0.01f), true,
                corePos.f_82479_ + rx, corePos.f_82480_ + ry + 2.0, corePos.f_82481_ + rz,
                (RandomUtils.random().nextDouble() - 0.5)*0.01, 
                0.02 + RandomUtils.random().nextDouble()*0.02, 
                (RandomUtils.random().nextDouble() - 0.5)*0.01);
        }
    }


    /* ============================================================
       ================ SUPER GRAVITY STATION VFX =================
       ============================================================ */

    /**
     * Disegna l'ambiente fisico 3D intorno alla stazione a Super Gravità.
     * Include: 4 beam di compressione, sfera di pressione e vortice gravitazionale.
     */
    public static void drawSuperGravityStationFX(Vec3 corePos, int tick) {
        // Per-tick ambience. Dark smoke and a warm core at +0.35, inward-pulled particles and
        // falling embers are added on every call. Compression beams come every 6 ticks, vortex
        // streams every 10 and a ground ring every 12.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Color crimson    = new Color(255, 45,  20);
        Color amber      = new Color(255, 170, 20);
        Color bloodRed   = new Color(160, 10,  20);
        Color voidDark   = new Color(60,  0, 10);

        // ── 1. Nucleo: Sfera di pressione e Core ──
        // "Pressione" scura che scende
        level.m_6493_(new GlowSmokeParticleData(voidDark, 0.45f, 15, 0.04f),
            true, corePos.f_82479_, corePos.f_82480_ + 0.35, corePos.f_82481_, 0, -0.01, 0);
        
        // Core interno caldo
        level.m_6493_(new GlowingParticleData(amber, 0.16f, 10, 0.02f), true,
            corePos.f_82479_, corePos.f_82480_ + 0.35, corePos.f_82481_, 0, 0, 0);

        // ── 2. Quattro beam di compressione diagonali ──
        // I beam scendono dai quattro apici in alto verso il core della stazione
        if (tick % 6 == 0) {
            // The four apexes sit at (±1.4, 3.2, ±1.4) from the core, and every beam ends at the
            // core point 0.35 up, so the beams form an inverted pyramid converging there.
            double h = 3.2; // altezza dei fasci
            double spread = 1.4;
            // Fasci ai 4 angoli (X pattern)
            Vec3[] apexes = {
                corePos.m_82520_(spread, h, spread), corePos.m_82520_(-spread, h, spread),
                corePos.m_82520_(spread, h, -spread), corePos.m_82520_(-spread, h, -spread)
            };

            for (Vec3 apex : apexes) {
                // I raggi sembrano "colpire" la stazione
                ClientVFXManager.add(new BeamData(
                    apex, corePos.m_82520_(0, 0.35, 0),
                    amber, crimson, 0.22f, 7,
                    BeamData.BeamStyle.CROSS_LATERAL,
                    0.85f, 0.1f));
            }
        }

        // ── 3. Vortice Gravitazionale (StreamData) ──
        // Simula il campo magnetico/gravitazionale che attira i raggi
        if (tick % 10 == 0) {
            // Due vortici (VORTEX) opposti che convergono sul core
            for(int i=0; i<2; i++){
                // The two stream starts are π apart on a radius-3 circle at +1.8. Since this runs
                // only on ticks divisible by 10, the angle advances 1 rad between consecutive
                // pairs.
                double angle = i * Math.PI + tick * 0.1;
                Vec3 start = corePos.m_82520_(Math.cos(angle)*3, 1.8, Math.sin(angle)*3);
                
                ClientVFXManager.add(new StreamData(
                    start, corePos.m_82520_(0, 0.35, 0),
                    crimson, 0.50f, 0.10f, 6, 12,
                    StreamData.StreamPathType.VORTEX,
                    level.m_46467_()
                ));
            }
        }

        // ── 4. Particelle di gravità "vuota" (Crisi gravitazionale) ──
        for (int i = 0; i < 5; i++) {
            double angle = RandomUtils.random().nextDouble() * Math.PI * 2;
            // Particles start 1.2–3.4 from the core and 0.1–2.1 up, and each moves at 0.18
            // straight toward the core point at +0.35.
            double dist = 1.2 + RandomUtils.random().nextDouble() * 2.2;
            double x = corePos.f_82479_ + Math.cos(angle) * dist;
            double z = corePos.f_82481_ + Math.sin(angle) * dist;
            double y = corePos.f_82480_ + 0.1 + RandomUtils.random().nextDouble() * 2.0;

            // Particelle che "cadono" verso il centro della stazione
            Vec3 pullDir = corePos.m_82520_(0, 0.35, 0).m_82546_(new Vec3(x, y, z)).m_82541_().m_82490_(0.18);
            
            level.m_6493_(new GlowingParticleData(
                (i % 2 == 0 ? amber : crimson), 0.14f, 14, 0.02f), true,
                x, y, z, pullDir.f_82479_, pullDir.f_82480_, pullDir.f_82481_);
        }

        // ── 5. Detriti Energetici (Sopra) ──
        // frammenti roventi che cadono
        for (int i = 0; i < 5; i++) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 20;
            // Five embers per call fall at 0.22 from 2–10 above the core, across a 20 × 20 area.
            double ry = RandomUtils.random().nextDouble() * 8.0 + 2.0;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 20;
            
            level.m_6493_(new GlowingParticleData(crimson, 0.13f, 20, 0.03f), true,
                corePos.f_82479_ + rx, corePos.f_82480_ + ry, corePos.f_82481_ + rz,
                0, -0.22, 0);
        }

        // ── 6. Onda d'urto a terra ──
        if (tick % 12 == 0) {
            // Every 12th tick a 24-point ring, 15° apart, leaves the ground at 0.16.
            int ringPoints = 24;
            for (int i = 0; i < ringPoints; i++) {
                double angle = 2 * Math.PI * i / ringPoints;
                double speed = 0.16;
                double vx = Math.cos(angle) * speed;
                double vz = Math.sin(angle) * speed;
                level.m_6493_(new GlowingParticleData(bloodRed, 0.16f, 18, 0.02f), true,
                    corePos.f_82479_, corePos.f_82480_ + 0.04, corePos.f_82481_, vx, 0.005, vz);
            }
        }
    }

    /**
     * Animazione di transizione per il cambio di modalità gravitazionale.
     */
    public static void animateGravityModeSwitch(Vec3 corePos, int newState) {
        // Only newState 1 and 2 produce effects; any other value adds nothing.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        if (newState == 1) { // ZERO GRAVITY: Esplosione verso l'alto (Antigravità)
            Color brightCyan = new Color(130, 240, 255);
            Color pureWhite  = new Color(255, 255, 255);
            
            // Flash centrale
            ClientVFXManager.add(new BeamData(corePos, corePos.m_82520_(0, 7, 0), pureWhite, brightCyan, 0.6f, 15, BeamData.BeamStyle.CROSS_LATERAL, 1.0f, 0.0f));
            
            // Particelle che scappano verso l'alto dissipandosi
            for (int i = 0; i < 36; i++) {
                // 36 particles get random directions with speed 0.18–0.30; the |cos theta| term
                // plus 0.05 keeps every vertical component at least 0.05 upward.
                double theta = RandomUtils.random().nextDouble() * Math.PI;
                double phi = RandomUtils.random().nextDouble() * Math.PI * 2;
                double speed = 0.18 + RandomUtils.random().nextDouble() * 0.12;
                double vx = Math.sin(theta) * Math.cos(phi) * speed;
                double vy = (Math.abs(Math.cos(theta)) * speed) + 0.05;
                double vz = Math.sin(theta) * Math.sin(phi) * speed;
                
                level.m_6493_(new GlowingParticleData(brightCyan, 0.18f, 25, 0.02f), true,
                        corePos.f_82479_, corePos.f_82480_ + 0.4, corePos.f_82481_, vx, vy, vz);
            }
        } else if (newState == 2) { // SUPER GRAVITY: Fascio discendente e onda a terra
            Color crimson = new Color(255, 50, 20);
            Color darkAmber = new Color(255, 140, 0);
            
            // Fascio che scende dall'alto sul core
            ClientVFXManager.add(new BeamData(corePos.m_82520_(0, 6, 0), corePos, darkAmber, crimson, 0.7f, 12, BeamData.BeamStyle.CROSS_LATERAL, 1.0f, 0.0f));
            
            // This branch adds a beam from 6 above down onto the core, and a flat ring of 32
            // points, 11.25° apart, moving out at 0.28–0.38.
            int points = 32;
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                double speed = 0.28 + RandomUtils.random().nextDouble() * 0.10;
                level.m_6493_(new GlowingParticleData(crimson, 0.22f, 25, 0.03f), true,
                    corePos.f_82479_, corePos.f_82480_ + 0.05, corePos.f_82481_, Math.cos(angle)*speed, 0.01, Math.sin(angle)*speed);
            }
        }
    }
    /**
     * Idle ambience built from three independent chance rolls per call (45% smoke, 60% spark, 25%
     * diffusion), so about 1.3 particles per call on average and sometimes none.
     */
    public static void animateDiffusiveLensIdle(Vec3 centerPos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // ── Palette colori ──
        Color cyanGlow = new Color(151, 208, 223);   // ciano chiaro
        Color violetDust = new Color(193, 134, 221);    // viola chiaro
        Color deepCyanSmoke = new Color(170, 203, 220); // azzurro pallido per il fumo

        // Smoke and sparks start 0.22 below centerPos; only the diffusion particles use the centre
        // itself.
        double bottomY = centerPos.f_82480_ - 0.22;

        // 1. Fumo a bassa pressione (sottile, freddo)
        if (RandomUtils.random().nextFloat() < 0.45f) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.62;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.62;
            // Smoke sinks at 0.005–0.013 and spreads ±0.31 around the centre.
            double vy = -0.005 - RandomUtils.random().nextDouble() * 0.008;

            level.m_6493_(new GlowSmokeParticleData(
                deepCyanSmoke.getRGB(),
                0.16f + RandomUtils.random().nextFloat() * 0.08f,
                22, 0.03f,
                3.0f, false, true, false),
                true,
                centerPos.f_82479_ + rx, bottomY, centerPos.f_82481_ + rz,
                (RandomUtils.random().nextDouble() - 0.5) * 0.012,
                vy,
                (RandomUtils.random().nextDouble() - 0.5) * 0.012);
        }

        // 2. Scintille/particelle che salgono dalla base (mix di due colori)
        if (RandomUtils.random().nextFloat() < 0.60f) {
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.28;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.28;
            // A coin flip picks violet or cyan for each spark, which then rises at 0.015–0.03.
            boolean useViolet = RandomUtils.random().nextBoolean();
            Color particleColor = useViolet ? violetDust : cyanGlow;

            level.m_6493_(new GlowingParticleData(
                particleColor,
                0.08f + RandomUtils.random().nextFloat() * 0.04f,
                16, 0.015f), true,
                centerPos.f_82479_ + rx, bottomY + 0.05, centerPos.f_82481_ + rz,
                (RandomUtils.random().nextDouble() - 0.5) * 0.008,
                0.015 + RandomUtils.random().nextDouble() * 0.015,
                (RandomUtils.random().nextDouble() - 0.5) * 0.008);
        }

        // 3. Particelle di diffusione attorno al centro (lentissime)
        if (RandomUtils.random().nextFloat() < 0.25f) {
            // Diffusion particles stay within ±0.07 horizontally and ±0.09 vertically of the
            // centre and drift up only 0.004.
            double rx = (RandomUtils.random().nextDouble() - 0.5) * 0.14;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * 0.18;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * 0.14;

            level.m_6493_(new GlowingParticleData(
                cyanGlow, 0.07f, 10, 0.01f), true,
                centerPos.f_82479_ + rx, centerPos.f_82480_ + ry, centerPos.f_82481_ + rz,
                0, 0.004, 0);
        }
    }
    /**
     * Per-call transfer effect from lens to target: a thin two-colour beam, two particles along
     * the path and an occasional flash at the target.
     */
    public static void animateDiffusiveLensTransfer(Vec3 lensCenter, Vec3 targetCenter) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // Colori flusso dimensionale
        Color cyanCore  = new Color(150, 235, 255);
        Color amberFlow = new Color(255, 195, 75);

        Vec3 dir = targetCenter.m_82546_(lensCenter);
        double dist = dir.m_82553_();
        // A lens and target closer than 0.05 produce nothing, not even the beam.
        if (dist < 0.05) return;
        Vec3 norm = dir.m_82541_();

        // 1. Fascio energetico centrale (cannone ionico)
        ClientVFXManager.add(new BeamData(
                lensCenter, targetCenter,
                cyanCore, amberFlow,
                0.06f, 3,
                BeamData.BeamStyle.CROSS_LATERAL,
                0.60f, 0.05f));

        // 2. Particelle che accelerano verso la macchina
        for (int i = 0; i < 2; i++) {
            // t is drawn from 0–0.65, so particles start in the first two thirds of the path and
            // move toward the target at 0.09 along norm; the first is cyan and the second amber.
            double t = RandomUtils.random().nextDouble() * 0.65;
            Vec3 pPos = lensCenter.m_82549_(dir.m_82490_(t));

            double spread = 0.08;
            double rx = (RandomUtils.random().nextDouble() - 0.5) * spread;
            double ry = (RandomUtils.random().nextDouble() - 0.5) * spread;
            double rz = (RandomUtils.random().nextDouble() - 0.5) * spread;

            double speed = 0.09;
            level.m_6493_(new GlowingParticleData(
                    (i == 0 ? cyanCore : amberFlow),
                    0.08f, 10, 0.02f), true,
                    pPos.f_82479_ + rx, pPos.f_82480_ + ry, pPos.f_82481_ + rz,
                    norm.f_82479_ * speed, norm.f_82480_ * speed, norm.f_82481_ * speed);
        }

        // 3. Flash energia in arrivo sul target
        if (RandomUtils.random().nextFloat() < 0.40f) {
            // 40% of calls add one amber flash at the target, whose vertical motion is never
            // negative (0–0.04).
            double speed = 0.04;
            double vx = (RandomUtils.random().nextDouble() - 0.5) * speed;
            double vy = RandomUtils.random().nextDouble() * speed;
            double vz = (RandomUtils.random().nextDouble() - 0.5) * speed;

            level.m_6493_(new GlowingParticleData(
                    amberFlow, 0.10f, 12, 0.02f), true,
                    targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                    vx, vy, vz);
        }
    }
}
