// Stand-in for net.minecraft.world.level.chunk.ChunkGeneratorStructureState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final List<Holder<StructureSet>> sets = new ArrayList<>();

    public List<Holder<StructureSet>> possibleStructureSets() { return sets; }
}
