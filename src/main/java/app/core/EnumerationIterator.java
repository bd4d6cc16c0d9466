package app.core;

import java.util.Enumeration;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

/**
 * Walks an Enumeration as an Iterator.
 */
public final class EnumerationIterator {
    private EnumerationIterator() {
    }

    public static <T> Iterator<T> iteratorOf(Enumeration<T> $receiver) {
        return CollectionsKt.iterator($receiver);
    }
}
