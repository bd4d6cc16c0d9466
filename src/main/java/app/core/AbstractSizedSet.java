/*
 * Base for mutable sets whose size always comes from computeSize, since size is final and forwards
 * there; subclasses must still supply add and AbstractSet's iterator.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.markers.KMutableSet;

@SinceKotlin(version = "1.1")
public abstract class AbstractSizedSet<E> extends AbstractSet<E> implements Set<E>, KMutableSet {
    public abstract int computeSize();

    protected AbstractSizedSet() {
    }

    @Override // java.util.Collection, java.util.Set
    public abstract boolean add(E e);

    @Override
    public final int size() {
        return computeSize();
    }
}
