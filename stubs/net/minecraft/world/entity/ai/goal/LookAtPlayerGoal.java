// Stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.goal;

public class LookAtPlayerGoal {
}
