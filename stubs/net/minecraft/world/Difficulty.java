// Stand-in for net.minecraft.world.Difficulty of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
