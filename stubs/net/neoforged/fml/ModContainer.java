// Stand-in for net.neoforged.fml.ModContainer of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml;

public abstract class ModContainer {
}
