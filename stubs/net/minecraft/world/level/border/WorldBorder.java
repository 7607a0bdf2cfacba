// Stand-in for net.minecraft.world.level.border.WorldBorder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private final double centerX = 0, centerZ = 0, size = 5.9999968E7;

    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }

    public boolean isWithinBounds(BlockPos p) {
        return p.getX() + 1 > getMinX() && p.getX() < getMaxX() && p.getZ() + 1 > getMinZ() && p.getZ() < getMaxZ();
    }
    public BlockPos clampToBounds(double x, double y, double z) {
        return BlockPos.containing(Math.max(getMinX(), Math.min(getMaxX() - 1, x)), y,
                Math.max(getMinZ(), Math.min(getMaxZ() - 1, z)));
    }
}
