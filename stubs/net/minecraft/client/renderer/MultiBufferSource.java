// Stand-in for net.minecraft.client.renderer.MultiBufferSource of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
