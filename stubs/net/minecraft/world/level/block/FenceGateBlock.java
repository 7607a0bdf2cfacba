// Stand-in for net.minecraft.world.level.block.FenceGateBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties p) {
        super(p);
        define(BlockStateProperties.OPEN, false);
    }
}
