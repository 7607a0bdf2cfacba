// Stand-in for net.minecraft.world.level.block.entity.ConduitBlockEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.entity;

public class ConduitBlockEntity extends BlockEntity {
}
