// Stand-in for com.mojang.datafixers.util.Either of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.datafixers.util;

import java.util.Optional;

/** Exactly one of a left or a right value. */
public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) { return new Either<>(value, null); }
    public static <L, R> Either<L, R> right(R value) { return new Either<>(null, value); }

    public Optional<L> left() { return Optional.ofNullable(left); }
}
