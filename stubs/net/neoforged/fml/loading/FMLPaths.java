// Stand-in for net.neoforged.fml.loading.FMLPaths of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.loading;

public class FMLPaths {
}
