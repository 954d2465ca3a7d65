// Working replacement for EtheCore's GeometryBone (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.geometry.components;

import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.bone.BoneRenderCallback;
import java.util.List;
import org.joml.Vector3f;

public class GeometryBone {
    // Sizes and positions in pixels (1/16 block); uv is the box-UV corner in texture pixels.
    public record Cube(Vector3f origin, Vector3f size, Vector3f pivot, Vector3f rotation, float u, float v, float inflate) {
    }

    private final String name;
    public final Vector3f pivot, rotation;
    public final List<Cube> cubes;
    public final List<GeometryBone> children;
    public final Vector3f scale = new Vector3f(1f);
    public final GeometryChanges.Change anim = new GeometryChanges.Change();
    public boolean enabled = true;
    public BoneRenderCallback callback;

    public GeometryBone(String name, Vector3f pivot, Vector3f rotation, List<Cube> cubes, List<GeometryBone> children) {
        this.name = name;
        this.pivot = pivot;
        this.rotation = rotation;
        this.cubes = cubes;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setScale(Vector3f scale) {
        this.scale.set(scale);
    }

    public void setEnabled(boolean enabled, boolean children) {
        this.enabled = enabled;
        if (children) for (GeometryBone c : this.children) c.setEnabled(enabled, true);
    }
}
