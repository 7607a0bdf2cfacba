// Stand-in for net.minecraft.server.level.ServerChunkCache of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();
    private final ChunkGeneratorStructureState generatorState = new ChunkGeneratorStructureState();

    public ChunkGenerator getGenerator() { return generator; }
    public ChunkGeneratorStructureState getGeneratorState() { return generatorState; }
}
