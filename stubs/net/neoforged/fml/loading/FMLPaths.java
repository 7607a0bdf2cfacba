// Stand-in for net.neoforged.fml.loading.FMLPaths of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The directory the game runs in. */
    GAMEDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    public Path get() { return gameDir; }

    /** Sets the directory the game runs in (the working directory unless a launcher or test says otherwise). */
    public static void loadAbsolutePaths(Path rootPath) { gameDir = rootPath.toAbsolutePath(); }
}
