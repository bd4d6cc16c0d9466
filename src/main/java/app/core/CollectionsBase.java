/*
 * Exposes functions of kotlin.collections.CollectionsKt as static methods with plain Java names.
 * Each passes its receiver straight through, so empty-input and error behaviour are those of the
 * Kotlin function. The two join methods accept the argument layout of Kotlin's default-argument
 * bridges: a mask whose bits replace arguments with defaults, and a trailing marker that is never
 * read.
 */
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Collection helpers of the Kotlin standard library, reached from Java. joinTo and joinToString
 * also take Kotlin's default-argument mask: each set bit puts the default in place of an argument.
 */
public class CollectionsBase {

    public static <T extends Comparable<? super T>> T maxOrNull(Iterable<? extends T> $receiver) {
        return CollectionsKt.max($receiver);
    }

    /**
     * Kotlin's last, first and single throw on an empty list. single also throws when there is
     * more than one element.
     */
    public static <T> T lastElement(List<? extends T> $receiver) {
        return CollectionsKt.last($receiver);
    }

    public static <T> T firstElement(List<? extends T> $receiver) {
        return CollectionsKt.first($receiver);
    }

    public static <T> T singleElement(Iterable<? extends T> $receiver) {
        return CollectionsKt.single($receiver);
    }

    /**
     * Matches by equals and returns -1 when the element is absent.
     */
    public static <T> int indexOfElement(Iterable<? extends T> $receiver, T element) {
        return CollectionsKt.indexOf($receiver, element);
    }

    public static <T> List<T> takeFirst(Iterable<? extends T> $receiver, int n) {
        return CollectionsKt.take($receiver, n);
    }

    public static <T> Sequence<T> asSequence(Iterable<? extends T> $receiver) {
        return CollectionsKt.asSequence($receiver);
    }

    /**
     * Mask bits 2, 4, 8, 16, 32 and 64 give the defaults ", ", "", "", -1, "..." and no transform.
     */
    @SuppressWarnings("unchecked")
    public static Appendable joinTo(Iterable $receiver, Appendable appendable,
            CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object marker) {
        // For example, mask 18 (2 + 16) replaces only separator and limit, giving ", " and -1. The
        // other arguments are used as passed.
        if ((mask & 2) != 0) separator = ", ";
        if ((mask & 4) != 0) prefix = "";
        if ((mask & 8) != 0) postfix = "";
        if ((mask & 16) != 0) limit = -1;
        if ((mask & 32) != 0) truncated = "...";
        if ((mask & 64) != 0) transform = null;
        // With limit -1 every element is joined. A non-negative limit stops after that many
        // elements and appends truncated.
        return CollectionsKt.joinTo($receiver, appendable, separator, prefix, postfix, limit,
                truncated, transform);
    }

    /**
     * Mask bits 1, 2, 4, 8, 16 and 32 give the defaults ", ", "", "", -1, "..." and no transform.
     */
    @SuppressWarnings("unchecked")
    public static String joinToString(Iterable $receiver, CharSequence separator,
            CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated,
            Function1 transform, int mask, Object marker) {
        // Separator is bit 1 here, one place lower than in joinTo, and there is no appendable
        // argument. For example, mask 9 (1 + 8) gives ", " and no limit.
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        return CollectionsKt.joinToString($receiver, separator, prefix, postfix, limit, truncated,
                transform);
    }
}
