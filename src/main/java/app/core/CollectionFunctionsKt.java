/*
 * Static helpers that forward collection operations to Kotlin's CollectionsKt functions, to the
 * CollectionsBase class this one extends, or in one case to ListFactory. No method holds state or
 * adds logic of its own, so results, including those for empty input, are whatever the called
 * function returns. The private constructor means the class is only used through its static
 * methods.
 */
package app.core;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.PublishedApi;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class CollectionFunctionsKt extends CollectionsBase {

    private CollectionFunctionsKt() {}

    @Nullable
    public static <T extends Comparable<? super T>> T maxOrNull(@NotNull Iterable<? extends T> $receiver) {
        // Qualified with CollectionsBase because a bare call would bind to this same static method
        // and recurse; the forwarding methods below that call CollectionsBase follow the same
        // pattern.
        return CollectionsBase.maxOrNull($receiver);
    }

    public static <T> T lastElement(@NotNull List<? extends T> $receiver) {
        return CollectionsBase.lastElement($receiver);
    }

    public static <T> int indexOfElement(@NotNull Iterable<? extends T> $receiver, T element) {
        return CollectionsBase.indexOfElement($receiver, element);
    }

    @NotNull
    public static <T> Collection<T> toMutableCollection(@NotNull Iterable<? extends T> $receiver) {
        // Kotlin's toMutableList always builds a new list, so edits to the result do not reach the
        // receiver.
        return CollectionsKt.toMutableList($receiver);
    }

    @NotNull
    public static <T> Iterator<T> iteratorOf(@NotNull Enumeration<T> $receiver) {
        // The iterator reads from the enumeration as it advances, so both share one position.
        return CollectionsKt.iterator($receiver);
    }

    @NotNull
    public static <T> List<T> emptyList() {
        return CollectionsKt.emptyList();
    }

    @NotNull
    public static <T> List<T> toListCopy(@NotNull List<? extends T> $receiver) {
        // Kotlin's toList takes a snapshot; later changes to the receiver do not appear in the
        // returned list.
        return CollectionsKt.toList($receiver);
    }

    @NotNull
    public static TypedCollection toTypedList(@NotNull Collection<?> $receiver) {
        // Unlike its neighbours, this goes to ListFactory rather than to Kotlin or
        // CollectionsBase.
        return ListFactory.toTypedList($receiver);
    }

    public static <T> void sortWith(@NotNull List<T> $receiver, @NotNull Comparator<? super T> comparator) {
        // Sorts the receiver in place, and the sort is stable, so elements the comparator calls
        // equal keep their relative order.
        CollectionsKt.sortWith($receiver, comparator);
    }

    public static <T> boolean anyMatch(@NotNull Iterable<? extends T> $receiver, @NotNull Function1<? super T, Boolean> filter) {
        // Stops at the first element the filter accepts; an empty receiver gives false.
        return CollectionsKt.any($receiver, filter);
    }

    @NotNull
    public static <T> List<T> reversedCopy(@NotNull List<? extends T> $receiver) {
        // Returns a new list in reverse order and leaves the receiver unchanged.
        return CollectionsKt.reversed($receiver);
    }

    /**
     * The varargs array goes through unchanged. Whether the result shares that array is decided by
     * Kotlin's listOf.
     */
    @NotNull
    public static <T> List<T> listOfValues(@NotNull T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T extends Comparable<? super T>> void sortList(@NotNull List<T> $receiver) {
        // In-place, stable sort by the elements' natural ordering.
        CollectionsKt.sort($receiver);
    }

    @NotNull
    public static <T> Sequence<T> asSequence(@NotNull Iterable<? extends T> $receiver) {
        return CollectionsBase.asSequence($receiver);
    }

    /**
     * Stays public so the helper can be reached from outside, even though it only forwards to
     * Kotlin's collectionSizeOrDefault.
     */
    @PublishedApi
    public static <T> int collectionSizeOrDefault(@NotNull Iterable<? extends T> $receiver, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault($receiver, defaultSize);
    }

    public static <T> int lastIndex(@NotNull List<? extends T> $receiver) {
        // Equals size minus one, so an empty list gives -1 and a list of three gives 2.
        return CollectionsKt.getLastIndex($receiver);
    }

    @NotNull
    public static Appendable joinTo(Iterable $receiver, Appendable appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // All ten arguments pass through unchanged; CollectionsBase decides how mask and marker
        // are used.
        return CollectionsBase.joinTo($receiver, appendable, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    @NotNull
    public static String joinToString(Iterable $receiver, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return CollectionsBase.joinToString($receiver, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    @NotNull
    public static <T> List<T> singletonList(T element) {
        // Kotlin returns a fixed single-element list, so it cannot be added to or removed from.
        return CollectionsKt.listOf(element);
    }

    /**
     * The boolean result comes from Kotlin's addAll, not from inspecting the receiver here.
     */
    public static <T> boolean addAllFrom(@NotNull Collection<? super T> $receiver, @NotNull Iterable<? extends T> elements) {
        return CollectionsKt.addAll($receiver, elements);
    }

    public static <T> boolean addAllSequence(@NotNull Collection<? super T> $receiver, @NotNull Sequence<? extends T> elements) {
        // Walks the sequence once, adding each element it yields to the receiver.
        return CollectionsKt.addAll($receiver, elements);
    }

    public static <T> T firstElement(@NotNull List<? extends T> $receiver) {
        return CollectionsBase.firstElement($receiver);
    }

    @NotNull
    public static <T> List<T> takeFirst(@NotNull Iterable<? extends T> $receiver, int n) {
        return CollectionsBase.takeFirst($receiver, n);
    }

    @NotNull
    public static <T> List<T> mutableListOfValues(@NotNull T... elements) {
        // Kotlin copies the array into a new mutable list, so later writes to the array are not
        // seen.
        return CollectionsKt.mutableListOf(elements);
    }

    public static <T> T singleElement(@NotNull Iterable<? extends T> $receiver) {
        return CollectionsBase.singleElement($receiver);
    }
}
