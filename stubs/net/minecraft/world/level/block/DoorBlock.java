// Stand-in for net.minecraft.world.level.block.DoorBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
