// Stand-in for net.minecraft.world.level.dimension.DimensionType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasCeiling, double coordinateScale,
                            boolean bedWorks, boolean respawnAnchorWorks, int minY, int height) {
}
