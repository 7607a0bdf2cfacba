// Stand-in for net.minecraft.world.level.block.BedBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
}
