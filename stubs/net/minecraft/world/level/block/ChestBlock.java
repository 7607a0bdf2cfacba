// Stand-in for net.minecraft.world.level.block.ChestBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(Properties p) {
        super(p);
        define(FACING, Direction.NORTH);
        // The game's chest also has a waterlogged property; these states lack it, so reading it
        // throws.
        define(TYPE, ChestType.SINGLE);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    // Where the other half of a double chest is.
    public static Direction getConnectedDirection(BlockState s) {
        Direction f = s.getValue(FACING);
        return s.getValue(TYPE) == ChestType.LEFT ? f.getClockWise() : f.getCounterClockWise();
    }
}
