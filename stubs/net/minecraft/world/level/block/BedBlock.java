// Stand-in for net.minecraft.world.level.block.BedBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class BedBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BedBlock(Properties p) {
        super(p);
        define(FACING, Direction.NORTH);
    }

    public static boolean canSetSpawn(Level level) { return level.dimensionType().bedWorks(); }

    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, Level level, BlockPos pos, Direction facing, float angle) {
        // Type, facing and angle are ignored here; Minecraft uses them to choose a spot around the
        // bed.
        return standNear(level, pos);
    }
}
