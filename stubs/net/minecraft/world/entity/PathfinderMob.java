// Stand-in for net.minecraft.world.entity.PathfinderMob of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
