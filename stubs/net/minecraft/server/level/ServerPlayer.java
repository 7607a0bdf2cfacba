// Stand-in for net.minecraft.server.level.ServerPlayer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
