// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
