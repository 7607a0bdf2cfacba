// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.packs.resources;

public abstract class SimpleJsonResourceReloadListener {
}
