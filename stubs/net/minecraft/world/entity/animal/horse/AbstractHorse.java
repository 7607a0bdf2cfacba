// Stand-in for net.minecraft.world.entity.animal.horse.AbstractHorse of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.PathfinderMob;

public abstract class AbstractHorse extends PathfinderMob {
}
