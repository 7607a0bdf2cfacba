// Stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TraceableEntity;

public class ItemEntity extends Entity implements TraceableEntity {
}
