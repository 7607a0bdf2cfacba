// Stand-in for net.minecraft.world.entity.player.Player of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem {
    }
}
