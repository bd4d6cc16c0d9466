package app.core;

/**
 * Turns an initializer into a thread-safe lazy value.
 */
public final class FlowConverters {
    private FlowConverters() {
    }

    public static <T> Lazy<T> toLazy(Flow<? extends T> initializer) {
        return new SynchronizedLazy<>(initializer, null);
    }
}
