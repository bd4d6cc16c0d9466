/*
 * Picks the smaller or larger of two or three values by a supplied Comparator, and each method
 * rejects a null comparator first.
 */
package app.core;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.Intrinsics;

class ComparatorMinMax extends MinMaxBase {
    @SinceKotlin(version = "1.1")
    public static final <T> T min(T a, T b, T c, @NotNull Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        // Reduces b and c first, then compares the winner with a, so ties favour the earliest
        // argument.
        return min(a, min(b, c, comparator), comparator);
    }

    @SinceKotlin(version = "1.1")
    public static final <T> T max(T a, T b, T c, @NotNull Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        return max(a, max(b, c, comparator), comparator);
    }

    @SinceKotlin(version = "1.1")
    public static final <T> T min(T a, T b, @NotNull Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        // Returns b only when a compares strictly greater; equal values return a.
        return comparator.compare(a, b) > 0 ? b : a;
    }

    @SinceKotlin(version = "1.1")
    public static final <T> T max(T a, T b, @NotNull Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        // Returns b only when a compares strictly less; equal values return a.
        return comparator.compare(a, b) < 0 ? b : a;
    }

    public ComparatorMinMax() {
    }
}
