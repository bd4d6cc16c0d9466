package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Turns an initializer into a thread-safe lazy value.
 */
public final class LazyFactory {
    private LazyFactory() {
    }

    public static <T> Lazy<T> toLazy(Function0<? extends T> initializer) {
        return new SynchronizedLazy<>(initializer, null);
    }
}
