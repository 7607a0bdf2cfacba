// Stand-in for net.minecraft.world.level.GameType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR
}
