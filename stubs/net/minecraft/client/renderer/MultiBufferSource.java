// Stand-in for net.minecraft.client.renderer.MultiBufferSource of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
