// Stand-in for net.minecraft.world.level.ClipContext of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    // Blocks have one shape in the stand-in, their collision shape, so every Block mode is the same.
    public VoxelShape getBlockShape(BlockState state, Level level, BlockPos pos) { return state.getCollisionShape(level, pos); }
    // Whether the line stops at this block (its shape, or its fluid when fluids count).
    public boolean stopsAt(BlockState state, Level level, BlockPos pos) {
        return !getBlockShape(state, level, pos).isEmpty() || fluid.canPick(state.getFluidState());
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }
    public enum Fluid {
        NONE, ANY;

        public boolean canPick(FluidState f) { return this == ANY && !f.isEmpty(); }
    }
}
