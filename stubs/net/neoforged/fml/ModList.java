// Stand-in for net.neoforged.fml.ModList of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml;

public class ModList {
}
