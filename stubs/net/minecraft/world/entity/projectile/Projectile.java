// Stand-in for net.minecraft.world.entity.projectile.Projectile of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TraceableEntity;

public abstract class Projectile extends Entity implements TraceableEntity {
}
