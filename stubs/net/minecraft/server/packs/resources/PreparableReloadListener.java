// Stand-in for net.minecraft.server.packs.resources.PreparableReloadListener of Minecraft (the game host), which no registry serves:
// here one plain step that reads the resources and applies them.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
