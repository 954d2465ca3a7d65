// Working replacement for EtheCore's GeometryChanges (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

import java.util.HashMap;
import java.util.Map;
import org.joml.Vector3f;

public class GeometryChanges {
    public final Map<String, Change> bones = new HashMap<>();

    public Change get(String bone) {
        return bones.computeIfAbsent(bone, k -> new Change());
    }

    public static final class Change {
        public final Vector3f position = new Vector3f(), rotation = new Vector3f(), scale = new Vector3f(1f);

        public void set(Change o) {
            position.set(o.position);
            rotation.set(o.rotation);
            scale.set(o.scale);
        }

        public void add(Change o) {
            position.add(o.position);
            rotation.add(o.rotation);
            scale.mul(o.scale);
        }

        public Change lerp(Change to, float w) {
            Change c = new Change();
            position.lerp(to.position, w, c.position);
            rotation.lerp(to.rotation, w, c.rotation);
            scale.lerp(to.scale, w, c.scale);
            return c;
        }
    }
}
