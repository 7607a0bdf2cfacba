// Stand-in for net.minecraft.nbt.CompoundTag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
