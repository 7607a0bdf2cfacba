// Stand-in for net.minecraft.world.level.block.TrapDoorBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties p) {
        super(p);
        define(BlockStateProperties.OPEN, false);
    }
}
