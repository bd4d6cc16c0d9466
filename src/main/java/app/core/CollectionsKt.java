package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Builds a read-only set of one element.
 */
public final class CollectionsKt {
    private CollectionsKt() {
    }

    public static <T> Set<T> setOf(T element) {
        return SetsKt.setOf(element);
    }
}
