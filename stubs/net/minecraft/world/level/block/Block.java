// Stand-in for net.minecraft.world.level.block.Block of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

public class Block {
    public final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        // States are made on demand and cached in the map here; the game builds every combination
        // once, up front, from the block's state definition.
        defaultState = stateFor(new LinkedHashMap<>());
    }

    // Adds a property with its default value to this block's states (used by the subclasses' constructors).
    protected final <T extends Comparable<T>> void define(Property<T> p, T value) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(defaultState.getValues());
        m.put(p, value);
        defaultState = stateFor(m);
    }

    public synchronized BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }

    /** The block has just been set where another was (server side). */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}

    public boolean isPossibleToRespawnInThis(BlockState state) {
        return !properties.hasCollision && state.getFluidState().isEmpty();
    }

    // A spot next to pos (same height, then one below, then one above) with a sturdy floor and two free blocks.
    static Optional<Vec3> standNear(Level level, BlockPos pos) {
        for (int dy : new int[]{0, -1, 1})
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos feet = pos.offset(dx, dy, dz);
                    if ((dx != 0 || dz != 0) && level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP)
                            && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                            && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty())
                        return Optional.of(Vec3.atBottomCenterOf(feet));
                }
        return Optional.empty();
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        // An unregistered block gets block.unregistered here; the game's block registry falls back
        // to its default key instead.
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    public Component getName() { return Component.translatable(getDescriptionId()); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }

    public static class Properties {
        public boolean hasCollision = true, replaceable, air;
        public MapColor mapColor = MapColor.NONE;

        public static Properties of() { return new Properties(); }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; return this; }
        public Properties mapColor(MapColor c) { mapColor = c; return this; }
    }
}
