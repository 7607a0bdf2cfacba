// Stand-in for net.minecraft.world.entity.player.Abilities of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
