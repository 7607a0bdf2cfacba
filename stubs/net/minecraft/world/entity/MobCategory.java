// Stand-in for net.minecraft.world.entity.MobCategory of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
