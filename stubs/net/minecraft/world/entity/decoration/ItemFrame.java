// Stand-in for net.minecraft.world.entity.decoration.ItemFrame of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class ItemFrame extends Entity {
}
