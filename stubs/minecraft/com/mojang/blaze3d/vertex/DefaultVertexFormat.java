// Stand-in for Minecraft's DefaultVertexFormat (not available here): the formats the render types name.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
}
