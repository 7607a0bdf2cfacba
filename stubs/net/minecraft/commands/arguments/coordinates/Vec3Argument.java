// Stand-in for net.minecraft.commands.arguments.coordinates.Vec3Argument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments.coordinates;

public class Vec3Argument {
}
