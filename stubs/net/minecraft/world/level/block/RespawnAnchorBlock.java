// Stand-in for net.minecraft.world.level.block.RespawnAnchorBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class RespawnAnchorBlock extends Block {
}
