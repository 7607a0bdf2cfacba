// Stand-in for net.minecraft.world.level.block.BaseFireBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties p) { super(p); }
}
