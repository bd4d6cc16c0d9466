package app.core;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Static-only facade. Each method forwards to ReadOnlySets or CollectionsKt.
 */
public final class SetUtils extends SetBuilders {

    private SetUtils() {
    }

    @NotNull
    public static <T> Set<T> emptySet() {
        return ReadOnlySets.emptySet();
    }

    @NotNull
    public static <T> Set<T> setOf(T element) {
        return CollectionsKt.setOf(element);
    }

    @NotNull
    public static <T> Set<T> optimizeReadOnlySet(@NotNull Set<? extends T> set) {
        return ReadOnlySets.optimizeReadOnlySet(set);
    }
}
