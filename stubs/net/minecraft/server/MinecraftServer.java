// Stand-in for net.minecraft.server.MinecraftServer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server;

public class MinecraftServer {
}
