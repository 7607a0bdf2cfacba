// Stand-in for net.minecraft.world.level.block.state.BlockState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.VoxelShape;

// One block with its property values; states are canonical per block (Block.stateFor), so == compares them.
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return block.stateFor(m);
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public boolean isAir() { return block.properties.air; }
    public boolean canBeReplaced() { return block.properties.replaceable; }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public FluidState getFluidState() { return block.getFluidState(this); }
    /**
     * Only a full cube or nothing here; the game uses each block's own shape.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }
    /**
     * Any colliding block counts as sturdy on every side here; the game checks the block's shape
     * on that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction side) { return block.properties.hasCollision; }
    public MapColor getMapColor(Level level, BlockPos pos) { return block.properties.mapColor; }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
