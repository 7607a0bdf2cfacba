// Stand-in for net.minecraft.core.HolderSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public class HolderSet<T> {
    public static class Direct<T> extends HolderSet<T> {
    }
}
