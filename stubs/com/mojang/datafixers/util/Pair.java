// Stand-in for com.mojang.datafixers.util.Pair of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.datafixers.util;

public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }

    public F getFirst() { return first; }
}
