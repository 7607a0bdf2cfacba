// Stand-in for net.minecraft.world.entity.npc.Villager of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.PathfinderMob;

public class Villager extends PathfinderMob implements InventoryCarrier {
}
