// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
