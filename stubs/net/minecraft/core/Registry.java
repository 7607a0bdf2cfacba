// Stand-in for net.minecraft.core.Registry of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public interface Registry<T> {
}
