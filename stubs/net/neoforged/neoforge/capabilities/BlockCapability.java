// Stand-in for net.neoforged.neoforge.capabilities.BlockCapability of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.capabilities;

/** A kind of object T a block can hand out, asked with a context C; the key for Level.getCapability. */
public final class BlockCapability<T, C> {
}
