// Stand-in for net.minecraft.world.MenuProvider of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** What makes the menu a player opens (a chest's, a furnace's...). */
@FunctionalInterface
public interface MenuProvider {
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
