// Stand-in for net.minecraft.world.inventory.CraftingContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
