// Stand-in for net.minecraft.core.HolderLookup of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
