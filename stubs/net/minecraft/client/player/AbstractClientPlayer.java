// Stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
}
