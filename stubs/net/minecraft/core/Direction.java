// Stand-in for net.minecraft.core.Direction of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public enum Direction {
}
