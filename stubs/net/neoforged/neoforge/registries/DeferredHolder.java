// Stand-in for net.neoforged.neoforge.registries.DeferredHolder of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
}
