// Stand-in for net.minecraft.world.inventory.ChestMenu of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

public class ChestMenu {
}
