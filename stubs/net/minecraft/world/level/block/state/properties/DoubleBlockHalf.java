// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
