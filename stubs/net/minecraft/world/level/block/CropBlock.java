// Stand-in for net.minecraft.world.level.block.CropBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties p) {
        super(p);
        define(getAgeProperty(), 0);
    }

    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return getAgeProperty().getPossibleValues().size() - 1; }
    public boolean isMaxAge(BlockState s) { return s.getValue(getAgeProperty()) >= getMaxAge(); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
}
