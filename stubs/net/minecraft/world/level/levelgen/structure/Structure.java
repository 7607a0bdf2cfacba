// Stand-in for net.minecraft.world.level.levelgen.structure.Structure of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
