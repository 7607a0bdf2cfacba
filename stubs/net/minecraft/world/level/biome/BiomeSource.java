// Stand-in for net.minecraft.world.level.biome.BiomeSource of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.Holder;

public class BiomeSource {
    private final Set<Holder<Biome>> possible = new LinkedHashSet<>();

    public Set<Holder<Biome>> possibleBiomes() { return possible; }
}
