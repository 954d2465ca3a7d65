// Stand-in for Minecraft's EntityModelSet (not available here): the baked entity model layers (none are used by this mod).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
