// Stand-in for net.minecraft.world.level.levelgen.structure.StructureSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;

public record StructureSet(List<StructureSelectionEntry> structures) {
    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
    }
}
