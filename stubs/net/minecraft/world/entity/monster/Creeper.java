// Stand-in for net.minecraft.world.entity.monster.Creeper of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.monster;

public class Creeper extends Monster {
}
