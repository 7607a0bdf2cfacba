// Stand-in for net.minecraft.world.level.chunk.LevelChunk of Minecraft (the game host), which no registry serves: a 16 x 16 column of blocks.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    // Absent = air.
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level) { this.level = level; }

    /** A chunk of a flat world: generated with a floor of the block at y, which is laid, not set (no block change is reported). */
    public LevelChunk(Level level, int chunkX, int chunkZ, BlockState floor, int y) {
        this(level);
        for (int i = 0; i < 256; i++) blocks.put(new BlockPos(chunkX * 16 + i / 16, y, chunkZ * 16 + i % 16), floor);
    }

    public Level getLevel() { return level; }

    public synchronized BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    // Stores the state and gives the old one (null when unchanged). A new block with a block entity
    // gets a fresh one; a different block loses the old one.
    public synchronized BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) blockEntities.remove(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos, state);
            be.setLevel(level);
            blockEntities.put(pos, be);
        }
        return old;
    }

    public synchronized BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creation) { return getBlockEntity(pos); }
    public synchronized Set<BlockPos> getBlockEntitiesPos() { return new HashSet<>(blockEntities.keySet()); }

    public enum EntityCreationType {
        CHECK
    }
}
