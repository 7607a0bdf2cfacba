// Stand-in for net.neoforged.fml.ModList of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

/** The mods loaded: one per ModContainer made. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    void add(String modId) { loaded.add(modId); }
}
