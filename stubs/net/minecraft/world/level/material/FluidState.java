// Stand-in for net.minecraft.world.level.material.FluidState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.material;

public class FluidState {
}
