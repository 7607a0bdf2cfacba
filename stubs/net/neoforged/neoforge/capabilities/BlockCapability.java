// Stand-in for net.neoforged.neoforge.capabilities.BlockCapability of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of object T a block can hand out, asked with a context C; the key for Level.getCapability. */
public final class BlockCapability<T, C> {
    /** No stand-in block registers a provider, so nothing is handed out (containers are read as containers). */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        return null;
    }
}
