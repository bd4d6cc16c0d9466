/*
 * Static entry point for lazy values: lazy() passes the initializer to LazyFactory.toLazy, which
 * wraps it in a SynchronizedLazy.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public final class LazyBuilders extends LazyBuildersBase {

    private LazyBuilders() {
    }

    @NotNull
    public static <T> Lazy<T> lazy(@NotNull Function0<? extends T> initializer) {
        return LazyFactory.toLazy(initializer);
    }
}
