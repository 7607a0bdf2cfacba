// Stand-in for net.minecraft.world.inventory.ResultContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ResultContainer implements Container {
}
