package app.core;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Hands an error that nobody can receive to RxJava's global error handler.
 */
public final class ErrorHooks {
    private ErrorHooks() {
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
