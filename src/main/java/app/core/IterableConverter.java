package app.core;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/**
 * Iterable helpers of the Kotlin standard library, reached from Java.
 */
public final class IterableConverter {
    private IterableConverter() {
    }

    /** A new mutable list with the elements in iteration order. */
    public static <T> Collection<T> toMutableCollection(Iterable<? extends T> $receiver) {
        return CollectionsKt.toMutableList($receiver);
    }

    /** The size of a collection, or the given number for any other iterable. */
    public static <T> int indexAt(Iterable<? extends T> $receiver, int index) {
        return CollectionsKt.collectionSizeOrDefault($receiver, index);
    }
}
