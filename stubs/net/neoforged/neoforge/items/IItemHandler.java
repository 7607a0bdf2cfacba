// Stand-in for net.neoforged.neoforge.items.IItemHandler of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.items;

public interface IItemHandler {
}
