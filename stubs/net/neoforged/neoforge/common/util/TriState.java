// Stand-in for net.neoforged.neoforge.common.util.TriState of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.common.util;

public enum TriState {
    DEFAULT, FALSE
}
