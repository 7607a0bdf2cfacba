// Stand-in for net.minecraft.server.level.ServerLevel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
