// Stand-in for net.minecraft.world.level.block.LiquidBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    public LiquidBlock(Properties p) {
        super(p);
        define(LEVEL, 0);
    }

    // Level 0 is a source; 1..7 flow away from it (8 and up fall).
    @Override public FluidState getFluidState(BlockState s) {
        int l = s.getValue(LEVEL);
        return new FluidState(l == 0 || l >= 8 ? 8 : 8 - l, l == 0);
    }
}
