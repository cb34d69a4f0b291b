// Stand-in for Mojang DataFixerUpper's Pair: an immutable two-value holder (only what is used here).
package com.mojang.datafixers.util;

import java.util.Objects;

/**
 * No getFirst or getSecond here, unlike DataFixerUpper's Pair, so the two values cannot be read
 * back out.
 */
public final class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair<?, ?> pair && Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
