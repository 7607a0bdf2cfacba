// Stand-in for net.minecraft.world.CompoundContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

public class CompoundContainer implements Container {
}
