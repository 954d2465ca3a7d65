// Stand-in for Minecraft's BakedModel (not available here): an item's model, flat or 3D, drawn in code or as a quad.
package net.minecraft.client.resources.model;

public interface BakedModel {
    boolean m_7539_();

    boolean m_7521_();
}
