// Stand-in for net.minecraft.world.level.chunk.LevelChunk of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    public enum EntityCreationType {
    }
}
