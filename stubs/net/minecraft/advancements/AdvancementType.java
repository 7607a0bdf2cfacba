// Stand-in for net.minecraft.advancements.AdvancementType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.advancements;

public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL
}
