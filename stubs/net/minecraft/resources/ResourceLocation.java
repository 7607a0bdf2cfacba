// Stand-in for net.minecraft.resources.ResourceLocation of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.resources;

public class ResourceLocation {
}
