// Stand-in for net.minecraft.nbt.NumericTag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
}
