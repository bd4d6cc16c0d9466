/*
 * Static helpers that turn arrays into lists: unzip splits an array of pairs into two parallel
 * lists, and flatten joins a two-dimensional array into one list. Each one checks its receiver
 * first. It then sizes its result lists from the array lengths, so they never grow while elements
 * are copied.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("ALL")
class ArrayExtensionsKt extends ArrayExtensionsBaseKt {
    /**
     * Splits an array of pairs into a pair of lists: the first values and the second values.
     */
    @NotNull
    public static final <T, R> Pair<List<T>, List<R>> unzip(@NotNull Pair<? extends T, ? extends R>[] receiver) {

        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");

        ArrayList<T> firsts = new ArrayList<T>(receiver.length);
        ArrayList<R> seconds = new ArrayList<R>(receiver.length);

        // Both lists are filled in the same pass, so index i of each list comes from the same
        // pair.
        for (Pair<? extends T, ? extends R> pair : receiver) {
            firsts.add(pair.getFirst());
            seconds.add(pair.getSecond());
        }

        return PairFactory.create(firsts, seconds);

    }

    @NotNull
    public static final  <T> List<T> flatten(@NotNull T[][] receiver) {

        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");

        // Inner lengths are summed first, so [[a, b], [c]] gives a list of capacity 3, holding a,
        // b, c in order.
        int capacity = 0;
        for (T[] a : receiver) {
            capacity += a.length;
        }

        ArrayList list = new ArrayList<T>(capacity);

        for (T[] a : receiver)
            CollectionsKt.addAll(list,a);

        return list;

    }


}
