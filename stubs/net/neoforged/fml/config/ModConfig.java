// Stand-in for net.neoforged.fml.config.ModConfig of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
