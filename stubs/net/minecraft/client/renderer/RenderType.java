// Stand-in for net.minecraft.client.renderer.RenderType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer;

public class RenderType {
}
