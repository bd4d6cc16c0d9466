package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Builds a read-only list of one element.
 */
public final class SingletonFactory {
    private SingletonFactory() {
    }

    public static <T> List<T> singletonList(T element) {
        return CollectionsKt.listOf(element);
    }
}
