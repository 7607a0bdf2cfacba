// Stand-in for net.minecraft.stats.Stats of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.stats;

public class Stats {
}
