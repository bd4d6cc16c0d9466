package app.core;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

/**
 * Stores the first upstream only; a second one is cancelled and reported.
 */
public final class AtomicHelper {
    private AtomicHelper() {
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription upstream,
            Class<?> subscriber) {
        return EndConsumerHelper.setOnce(field, upstream, subscriber);
    }

    public static boolean setOnce(AtomicReference<Disposable> field, Disposable upstream, Class<?> observer) {
        return EndConsumerHelper.setOnce(field, upstream, observer);
    }
}
