package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Read-only sets of the Kotlin standard library.
 */
public final class ReadOnlySets {
    private ReadOnlySets() {
    }

    public static <T> Set<T> emptySet() {
        return SetsKt.emptySet();
    }

    /** Gives the empty set or a one-element set for small sets, else the set itself. */
    public static <T> Set<T> optimizeReadOnlySet(Set<? extends T> set) {
        return SetsKt.optimizeReadOnlySet(set);
    }
}
