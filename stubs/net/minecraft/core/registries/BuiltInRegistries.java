// Stand-in for net.minecraft.core.registries.BuiltInRegistries of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
