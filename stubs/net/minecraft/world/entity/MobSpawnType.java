// Stand-in for net.minecraft.world.entity.MobSpawnType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT, MOB_SUMMONED, TRIGGERED, COMMAND
}
