// Stand-in for net.minecraft.world.entity.projectile.FireworkRocketEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

public class FireworkRocketEntity extends Projectile {
}
