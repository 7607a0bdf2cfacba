// Stand-in for net.minecraft.client.player.LocalPlayer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
