// Stand-in for net.neoforged.api.distmarker.Dist of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
