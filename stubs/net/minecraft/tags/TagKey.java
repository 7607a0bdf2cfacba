// Stand-in for net.minecraft.tags.TagKey of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.tags;

public record TagKey<T>() {
}
