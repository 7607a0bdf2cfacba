// Stand-in for net.neoforged.fml.loading.FMLPaths of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The directory the game runs in. */
    GAMEDIR;

    public Path get() { return Path.of("").toAbsolutePath(); }
}
