// Stand-in for net.neoforged.neoforge.capabilities.EntityCapability of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.capabilities;

/** A kind of object T an entity can hand out, asked with a context C; the key for Entity.getCapability. */
public final class EntityCapability<T, C> {
}
