// Stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
