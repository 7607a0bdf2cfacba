// Stand-in for net.minecraft.world.phys.EntityHitResult of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
