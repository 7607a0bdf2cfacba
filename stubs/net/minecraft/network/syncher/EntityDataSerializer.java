// Stand-in for net.minecraft.network.syncher.EntityDataSerializer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
