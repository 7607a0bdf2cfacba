// Stand-in for com.alvevo.authcore.voxel.common.VoxelDamageState of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.voxel.common;

import net.minecraft.nbt.CompoundTag;

/** The voxel damage carved into one body, as a compound of carved cells. */
public class VoxelDamageState {
    private final CompoundTag cells;

    private VoxelDamageState(CompoundTag cells) { this.cells = cells; }

    public static VoxelDamageState empty() { return new VoxelDamageState(new CompoundTag()); }

    public CompoundTag save() { return cells.copy(); }

    public static VoxelDamageState load(CompoundTag tag) { return new VoxelDamageState(tag.copy()); }
}
