package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Gives a reversed copy of a list.
 */
public final class ListReverser {
    private ListReverser() {
    }

    public static <T> List<T> reversedCopy(List<? extends T> $receiver) {
        return CollectionsKt.reversed($receiver);
    }
}
