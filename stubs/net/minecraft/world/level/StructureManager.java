// Stand-in for net.minecraft.world.level.StructureManager of Minecraft (the game host), which no registry serves: the structures placed in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void addReference(StructureStart start) { starts.add(start); }
    public List<StructureStart> starts() { return starts; }

    /**
     * Matches when pos lies in the start's overall bounding box, unlike Minecraft, which checks
     * each piece's box, so gaps between pieces match here.
     */
    private StructureStart pieceAt(BlockPos pos, Predicate<Holder<Structure>> which) {
        for (StructureStart s : starts)
            if (which.test(s.getStructureHolder()) && s.getBoundingBox().isInside(pos)) return s;
        return StructureStart.INVALID_START;
    }
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        return pieceAt(pos, h -> h.value() == structure);
    }
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        return pieceAt(pos, h -> h.is(tag));
    }
}
