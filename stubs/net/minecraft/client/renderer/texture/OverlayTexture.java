// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
