package app.core;

/**
 * Builds a {@link ValuePair}.
 */
public final class Tuples {
    private Tuples() {
    }

    public static <A, B> ValuePair<A, B> pairOf(A first, B second) {
        return new ValuePair<>(first, second);
    }
}
