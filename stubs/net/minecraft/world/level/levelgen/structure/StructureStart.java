// Stand-in for net.minecraft.world.level.levelgen.structure.StructureStart of Minecraft (the game host), which no registry serves: one placed structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Holder;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);
    private final Holder<Structure> structure;
    private final BoundingBox box;

    public StructureStart(Holder<Structure> structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public Holder<Structure> getStructureHolder() { return structure; }
    /**
     * INVALID_START throws a NullPointerException here, while Minecraft's getStructure gives null
     * for it.
     */
    public Structure getStructure() { return structure.value(); }
    public BoundingBox getBoundingBox() { return box; }
    public boolean isValid() { return structure != null; }
}
