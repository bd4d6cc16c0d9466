/*
 * A static factory that wraps two values in a new Pair. It cannot be instantiated.
 */
package app.core;

/**
 * Builds a {@link Pair}.
 */
public final class PairFactory {
    private PairFactory() {
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }
}
