// Stand-in for net.minecraft.core.Vec3i of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public class Vec3i {
}
