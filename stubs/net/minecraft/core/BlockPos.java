// Stand-in for net.minecraft.core.BlockPos of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public class BlockPos extends Vec3i {
}
