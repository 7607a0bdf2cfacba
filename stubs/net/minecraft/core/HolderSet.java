// Stand-in for net.minecraft.core.HolderSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

import java.util.List;

public class HolderSet<T> {
    protected final List<Holder<T>> contents;

    protected HolderSet(List<Holder<T>> contents) { this.contents = contents; }

    @SafeVarargs
    public static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    public boolean contains(Holder<T> h) {
        for (Holder<T> c : contents) if (c == h || c.value() == h.value()) return true;
        return false;
    }

    public static class Direct<T> extends HolderSet<T> {
        Direct(List<Holder<T>> contents) { super(contents); }
    }
}
