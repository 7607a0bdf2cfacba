// Stand-in for net.minecraft.world.entity.projectile.EvokerFangs of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TraceableEntity;

public class EvokerFangs extends Entity implements TraceableEntity {
}
