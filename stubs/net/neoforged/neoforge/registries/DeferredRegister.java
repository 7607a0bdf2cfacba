// Stand-in for net.neoforged.neoforge.registries.DeferredRegister of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
