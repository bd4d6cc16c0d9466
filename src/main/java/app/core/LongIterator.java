/*
 * Base iterator over primitive longs: next boxes each nextLong result for the Iterator contract,
 * and remove always throws because iteration is read-only.
 */
package app.core;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class LongIterator implements Iterator<Long>, KMappedMarker {
    public abstract long nextLong();

    @Override
    @NotNull
    public final Long next() {
        return Long.valueOf(nextLong());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
