/*
 * Comparator that orders Comparable values by their own compareTo, shared through a single
 * instance; reversed hands back the matching ReverseOrderComparator singleton.
 */
package app.core;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    @Override
    public int compare(Object first, Object second) {
        // Raw entry point; an argument that is not Comparable fails here with ClassCastException.
        return this.compare((Comparable)first, (Comparable)second);
    }

    public int compare(@NotNull Comparable<Object> a, @NotNull Comparable<Object> b) {
        Intrinsics.checkParameterIsNotNull(a, "a");
        // Both checks throw on null before compareTo is reached.
        Intrinsics.checkParameterIsNotNull(b, "b");
        return a.compareTo(b);
    }

    @Override
    @NotNull
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>)(Comparator)ReverseOrderComparator.INSTANCE;
    }

    private NaturalOrderComparator() {
    }
}
