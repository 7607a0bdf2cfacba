// Stand-in for net.minecraft.world.DifficultyInstance of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) { this.base = base; }
}
