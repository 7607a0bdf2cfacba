// Stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
    }
}
