// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkGenerator {
    private final BiomeSource biomeSource = new BiomeSource();

    public BiomeSource getBiomeSource() { return biomeSource; }

    // The nearest placed structure of the set within the radius (in chunks), by its box centre.
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                     BlockPos from, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Double.MAX_VALUE, max = (radius * 16.0) * (radius * 16.0);
        for (StructureStart s : level.structureManager().starts()) {
            if (!structures.contains(s.getStructureHolder())) continue;
            BlockPos c = s.getBoundingBox().getCenter();
            double dx = c.getX() - from.getX(), dz = c.getZ() - from.getZ(), d = dx * dx + dz * dz;
            if (d <= max && d < bestD) {
                bestD = d;
                best = Pair.of(c, s.getStructureHolder());
            }
        }
        return best;
    }
}
