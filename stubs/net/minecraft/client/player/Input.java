// Stand-in for net.minecraft.client.player.Input of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.player;

public class Input {
}
