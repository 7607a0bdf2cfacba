// Stand-in for net.minecraft.core.HolderSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public class HolderSet<T> implements Iterable<Holder<T>> {
    protected final List<Holder<T>> contents;

    protected HolderSet(List<Holder<T>> contents) { this.contents = contents; }

    @SafeVarargs
    public static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    public boolean contains(Holder<T> h) {
        for (Holder<T> c : contents) if (c == h || c.value() == h.value()) return true;
        return false;
    }
    @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }

    public static class Direct<T> extends HolderSet<T> {
        Direct(List<Holder<T>> contents) { super(contents); }
    }
}
