// Stand-in for net.neoforged.fml.common.Mod of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.common;

public @interface Mod {
}
