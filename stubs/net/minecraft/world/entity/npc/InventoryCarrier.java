// Stand-in for net.minecraft.world.entity.npc.InventoryCarrier of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;

public interface InventoryCarrier {
    SimpleContainer getInventory();
}
