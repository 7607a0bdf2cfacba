// Stand-in for net.minecraft.world.level.block.BaseFireBlock of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties p) { super(p); }

    /** Lit inside an upright obsidian frame (not in the End): BlockEvent.PortalSpawnEvent; unless cancelled the inside becomes nether portal. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        if (level.dimension() == Level.END) return;
        for (Direction side : new Direction[]{Direction.EAST, Direction.SOUTH}) {
            Set<BlockPos> inside = framed(level, pos, side);
            if (inside == null) continue;
            if (!NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, pos)).isCanceled())
                for (BlockPos p : inside) level.setBlock(p, Blocks.NETHER_PORTAL.defaultBlockState(), 2);
            return;
        }
    }

    // The air and fire reached from pos across the plane of side and up, if obsidian walls it all in (at most 21 x 21); else null.
    private static Set<BlockPos> framed(Level level, BlockPos pos, Direction side) {
        Set<BlockPos> inside = new HashSet<>();
        Deque<BlockPos> todo = new ArrayDeque<>();
        todo.push(pos);
        while (!todo.isEmpty()) {
            BlockPos p = todo.pop();
            BlockState s = level.getBlockState(p);
            if (s.is(Blocks.OBSIDIAN) || inside.contains(p)) continue;
            if (!(s.isAir() || s.getBlock() instanceof BaseFireBlock) || inside.size() >= 21 * 21) return null;
            inside.add(p);
            for (Direction d : new Direction[]{Direction.UP, Direction.DOWN, side, side.getOpposite()}) todo.push(p.relative(d));
        }
        return inside;
    }
}
