// Stand-in for net.minecraft.stats.Stat of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override public String toString() { return "Stat{" + value + "}"; }
}
