// Stand-in for net.minecraft.nbt.Tag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

public interface Tag {
}
