package app.core;

import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Adds elements to a collection, and tests elements against a filter.
 */
public final class CollectionAdder {
    private CollectionAdder() {
    }

    public static <T> boolean addAll(Collection<? super T> $receiver, T[] elements) {
        return CollectionsKt.addAll($receiver, elements);
    }

    public static <T> boolean addAllFrom(Collection<? super T> $receiver, Iterable<? extends T> elements) {
        return CollectionsKt.addAll($receiver, elements);
    }

    public static <T> boolean addAllSequence(Collection<? super T> $receiver,
            Sequence<? extends T> elements) {
        return CollectionsKt.addAll($receiver, elements);
    }

    /** True when the filter accepts at least one element. */
    public static <T> boolean anyMatch(Iterable<? extends T> $receiver,
            Function1<? super T, Boolean> filter) {
        for (T element : $receiver) {
            if (filter.invoke(element)) {
                return true;
            }
        }
        return false;
    }
}
