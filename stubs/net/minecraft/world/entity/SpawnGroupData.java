// Stand-in for net.minecraft.world.entity.SpawnGroupData of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
