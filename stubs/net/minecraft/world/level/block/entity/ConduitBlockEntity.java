// Stand-in for net.minecraft.world.level.block.entity.ConduitBlockEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ConduitBlockEntity extends BlockEntity {
    // Whether a prismarine frame powers it (the stand-in keeps no frame check; whoever builds one sets it).
    public boolean active;

    public ConduitBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public boolean isActive() { return active; }
}
