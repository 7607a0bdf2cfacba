// Stand-in for net.minecraft.server.level.ServerPlayerGameMode of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

public class ServerPlayerGameMode {
}
