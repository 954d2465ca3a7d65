// Working replacement for EtheCore's BoneRenderCallback (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components.bone;

import com.mojang.blaze3d.vertex.PoseStack;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import java.util.Map;
import org.joml.Vector3f;

@FunctionalInterface
public interface BoneRenderCallback {
    void onRender(Map<String, GeometryBone> bones, GeometryBone bone, PoseStack stack, Vector3f pos);
}
