// Stand-in for net.neoforged.neoforge.registries.DeferredRegister of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** A mod's entries for one registry, made and registered under <modid>:<name>. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<DeferredHolder<T, ?>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(registryKey, ResourceLocation.parse(namespace + ":" + name), factory);
        entries.add(holder);
        return holder;
    }

    /** Hooked to the mod bus: every entry is made and registered now. */
    public void register(IEventBus modBus) {
        for (DeferredHolder<T, ?> entry : entries) entry.get();
    }
}
