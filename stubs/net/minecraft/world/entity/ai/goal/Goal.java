// Stand-in for net.minecraft.world.entity.ai.goal.Goal of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
