// Stand-in for net.minecraft.world.level.block.state.properties.ChestType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
