// Stand-in for net.minecraft.world.level.biome.Biome of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.biome;

public class Biome {
}
