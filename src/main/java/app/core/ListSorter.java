package app.core;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Sorts a list in place.
 */
public final class ListSorter {
    private ListSorter() {
    }

    public static <T> void sortWith(List<T> $receiver, Comparator<? super T> comparator) {
        CollectionsKt.sortWith($receiver, comparator);
    }

    public static <T extends Comparable<? super T>> void sortList(List<T> $receiver) {
        CollectionsKt.sort($receiver);
    }
}
