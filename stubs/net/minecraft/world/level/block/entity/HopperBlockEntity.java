// Stand-in for net.minecraft.world.level.block.entity.HopperBlockEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public class HopperBlockEntity extends BlockEntity implements Container {
}
