package app.core;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List builders of the Kotlin standard library, reached from Java.
 */
public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> emptyList() {
        return CollectionsKt.emptyList();
    }

    public static <T> List<T> toListCopy(List<? extends T> $receiver) {
        return CollectionsKt.toList($receiver);
    }

    public static TypedCollection toTypedList(Collection<?> $receiver) {
        return new TypedCollection($receiver);
    }

    @SafeVarargs
    public static <T> List<T> listOfValues(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    @SafeVarargs
    public static <T> List<T> mutableListOfValues(T... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static <T> int lastIndex(List<? extends T> $receiver) {
        return CollectionsKt.getLastIndex($receiver);
    }
}
