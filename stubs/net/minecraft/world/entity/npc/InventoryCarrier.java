// Stand-in for net.minecraft.world.entity.npc.InventoryCarrier of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

public interface InventoryCarrier {
}
