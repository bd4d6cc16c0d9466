/*
 * Gives Java code Kotlin's empty, single-element and optimized read-only sets. The private
 * constructor prevents instances, so only the static methods can be used.
 */
package app.core;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.SetsKt;

/**
 * Static-only facade. Each method forwards to Kotlin's SetsKt.
 */
public final class SetUtils extends SetBuilders {

    private SetUtils() {
    }

    @NotNull
    public static <T> Set<T> emptySet() {
        return SetsKt.emptySet();
    }

    @NotNull
    public static <T> Set<T> setOf(T element) {
        return SetsKt.setOf(element);
    }

    @NotNull
    public static <T> Set<T> optimizeReadOnlySet(@NotNull Set<? extends T> set) {
        return SetsKt.optimizeReadOnlySet(set);
    }
}
