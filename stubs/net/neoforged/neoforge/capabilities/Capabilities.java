// Stand-in for net.neoforged.neoforge.capabilities.Capabilities of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class ItemHandler {
    }
}
