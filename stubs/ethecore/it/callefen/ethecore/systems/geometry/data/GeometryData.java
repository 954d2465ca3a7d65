// Working replacement for EtheCore's GeometryData (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.geometry.data;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GeometryData {
    // Per face: normal, then 4 corners as (x,y,z) picks of min (0) or max (1).
    private static final int[][] FACES = {
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, -1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1},
            {0, 0, -1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0},
            {0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1},
            {-1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1},
            {1, 0, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0}};

    private final List<GeometryBone> roots;
    private final Map<String, GeometryBone> bones = new LinkedHashMap<>();
    private final float texWidth, texHeight;

    public GeometryData(List<GeometryBone> roots, float texWidth, float texHeight) {
        this.roots = roots;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        roots.forEach(this::index);
    }

    private void index(GeometryBone b) {
        bones.put(b.getName(), b);
        b.children.forEach(this::index);
    }

    public GeometryBone getBone(String name) {
        return bones.get(name);
    }

    public Map<String, GeometryBone> getBones() {
        return bones;
    }

    public void enableBone(String name, boolean children) {
        setBoneDisabled(name, false, children);
    }

    public void disableBone(String name, boolean children) {
        setBoneDisabled(name, true, children);
    }

    public void setBoneDisabled(String name, boolean disabled, boolean children) {
        GeometryBone b = bones.get(name);
        if (b != null) b.setEnabled(!disabled, children);
    }

    public void applyAnimChanges(GeometryChanges changes) {
        GeometryChanges.Change rest = new GeometryChanges.Change();
        for (GeometryBone b : bones.values()) b.anim.set(changes.bones.getOrDefault(b.getName(), rest));
    }

    // Walks the bones without drawing; fires each bone's callback with its pivot in the pose's space.
    public void renderModel(PoseStack pose) {
        walk(pose, null, 0, 0, 1f);
    }

    public void renderModel(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        walk(pose, consumer, light, overlay, 1f);
    }

    // alpha in 0..1, or 0..255 when above 1
    public void renderModel(PoseStack pose, VertexConsumer consumer, int light, int overlay, float alpha) {
        walk(pose, consumer, light, overlay, alpha > 1f ? alpha / 255f : alpha);
    }

    private void walk(PoseStack pose, VertexConsumer vc, int light, int overlay, float alpha) {
        PoseStack.Pose last = pose.m_85850_();
        for (GeometryBone b : roots)
            render(b, new Matrix4f(last.m_252922_()), new Matrix3f(last.m_252943_()), pose, vc, light, overlay, alpha);
    }

    private void render(GeometryBone b, Matrix4f m, Matrix3f n, PoseStack pose, VertexConsumer vc, int light, int overlay, float alpha) {
        Vector3f p = new Vector3f(b.pivot).div(16f);
        Vector3f r = new Vector3f(b.rotation).add(b.anim.rotation).mul((float) Math.PI / 180f);
        Vector3f s = new Vector3f(b.scale).mul(b.anim.scale);
        m.translate(new Vector3f(b.anim.position).div(16f).add(p)).rotateZYX(r.z, r.y, r.x).scale(s).translate(-p.x, -p.y, -p.z);
        n.rotateZYX(r.z, r.y, r.x);
        if (b.enabled) {
            if (vc != null) for (GeometryBone.Cube c : b.cubes) cube(c, m, n, vc, light, overlay, alpha);
            else if (b.callback != null) b.callback.onRender(bones, b, pose, m.transformPosition(new Vector3f(p)));
        }
        for (GeometryBone c : b.children) render(c, new Matrix4f(m), new Matrix3f(n), pose, vc, light, overlay, alpha);
    }

    private void cube(GeometryBone.Cube c, Matrix4f bm, Matrix3f bn, VertexConsumer vc, int light, int overlay, float alpha) {
        Vector3f cp = new Vector3f(c.pivot()).div(16f), cr = new Vector3f(c.rotation()).mul((float) Math.PI / 180f);
        Matrix4f m = new Matrix4f(bm).translate(cp).rotateZYX(cr.z, cr.y, cr.x).translate(-cp.x, -cp.y, -cp.z);
        Matrix3f n = new Matrix3f(bn).rotateZYX(cr.z, cr.y, cr.x);
        float i = c.inflate();
        float[][] lim = {
                {(c.origin().x - i) / 16f, (c.origin().x + c.size().x + i) / 16f},
                {(c.origin().y - i) / 16f, (c.origin().y + c.size().y + i) / 16f},
                {(c.origin().z - i) / 16f, (c.origin().z + c.size().z + i) / 16f}};
        float w = c.size().x, h = c.size().y, d = c.size().z, u = c.u(), v = c.v();
        float[][] uv = {
                {u + d, v, u + d + w, v + d}, {u + d + w, v, u + d + 2 * w, v + d},
                {u + d, v + d, u + d + w, v + d + h}, {u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h},
                {u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + 2 * d + w, v + d + h}};
        int a = Math.round(alpha * 255f);
        for (int f = 0; f < 6; f++) {
            int[] fc = FACES[f];
            Vector3f nv = n.transform(new Vector3f(fc[0], fc[1], fc[2])).normalize();
            for (int k = 0; k < 4; k++) {
                Vector3f pos = m.transformPosition(new Vector3f(lim[0][fc[3 + 3 * k]], lim[1][fc[4 + 3 * k]], lim[2][fc[5 + 3 * k]]));
                vc.m_5483_(pos.x, pos.y, pos.z);
                vc.m_6122_(255, 255, 255, a);
                vc.m_7421_((k < 2 ? uv[f][0] : uv[f][2]) / texWidth, (k == 0 || k == 3 ? uv[f][1] : uv[f][3]) / texHeight);
                vc.m_7122_(overlay & 0xFFFF, overlay >>> 16);
                vc.m_7120_(light & 0xFFFF, light >>> 16);
                vc.m_5601_(nv.x, nv.y, nv.z);
                vc.m_5752_();
            }
        }
    }
}
