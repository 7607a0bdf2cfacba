// Stand-in for net.minecraft.world.level.block.LiquidBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
}
