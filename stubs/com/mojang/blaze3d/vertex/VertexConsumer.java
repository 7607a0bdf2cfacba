// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Vertices go nowhere: drawing does nothing. */
public interface VertexConsumer {
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(int argb) {
        return this;
    }
}
