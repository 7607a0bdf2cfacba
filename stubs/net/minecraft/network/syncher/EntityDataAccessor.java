// Stand-in for net.minecraft.network.syncher.EntityDataAccessor of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
