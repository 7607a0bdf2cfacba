// Stand-in for net.minecraft.server.network.Filterable of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.network;

import java.util.Optional;

/** A raw value and, when a chat filter changed it, the filtered one. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
}
