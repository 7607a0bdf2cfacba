// Stand-in for net.minecraft.world.entity.npc.VillagerProfession of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
}
