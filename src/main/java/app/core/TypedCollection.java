package app.core;

import java.util.Collection;

/**
 * The elements of a collection, copied when it is made, read back as an array.
 */
public final class TypedCollection {
    private final Object[] elements;

    public TypedCollection(Collection<?> collection) {
        this.elements = collection.toArray();
    }

    public Object[] toArray() {
        return elements.clone();
    }
}
