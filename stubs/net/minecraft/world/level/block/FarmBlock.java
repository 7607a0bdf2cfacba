// Stand-in for net.minecraft.world.level.block.FarmBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
    public FarmBlock(Properties p) { super(p); }
}
