// Stand-in for net.minecraft.world.level.portal.DimensionTransition of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.portal;

public record DimensionTransition() {
}
