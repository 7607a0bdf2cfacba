// Stand-in for net.minecraft.stats.StatType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** One Stat per value, made on first ask. */
public class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public synchronized Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
