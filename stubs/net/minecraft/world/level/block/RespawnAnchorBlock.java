// Stand-in for net.minecraft.world.level.block.RespawnAnchorBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = BlockStateProperties.RESPAWN_ANCHOR_CHARGES;

    public RespawnAnchorBlock(Properties p) {
        super(p);
        define(CHARGE, 0);
    }

    public static boolean canSetSpawn(Level level) { return level.dimensionType().respawnAnchorWorks(); }

    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, Level level, BlockPos pos) {
        // The entity type is ignored here; the game fits the spot to that type's size.
        return standNear(level, pos);
    }
}
