// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoalSelector {
    private final Map<Goal, Integer> goals = new LinkedHashMap<>();

    public void addGoal(int priority, Goal goal) { goals.put(goal, priority); }
}
