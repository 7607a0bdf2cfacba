// Stand-in for net.minecraft.tags.DamageTypeTags of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.tags;

public class DamageTypeTags {
}
