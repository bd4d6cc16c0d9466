/*
 * Private helper returning a new zero-length array, typed by an unchecked cast from Object[].
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyArrays {
    private static final <T> T[] emptyArray() {
        Intrinsics.reifiedOperationMarker(0, "T?");
        Object[] array = new Object[0];
        return (T[]) array;
    }
}
