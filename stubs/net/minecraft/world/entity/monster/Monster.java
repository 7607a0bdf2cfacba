// Stand-in for net.minecraft.world.entity.monster.Monster of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;

public abstract class Monster extends PathfinderMob {
}
