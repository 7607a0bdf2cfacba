// Stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()),
        // Blocks with collision and fluids (the stand-in has no leaves to leave out).
        MOTION_BLOCKING_NO_LEAVES(s -> !s.getCollisionShape(null, null).isEmpty() || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) { this.counts = counts; }

        public boolean counts(BlockState s) { return counts.test(s); }
    }
}
