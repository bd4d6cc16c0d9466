package app.core;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

/**
 * Cancels and requests through an atomically held Subscription, as RxJava's SubscriptionHelper.
 */
public final class SubscriptionHelper {
    private SubscriptionHelper() {
    }

    /** True only for the call that actually cancelled. */
    public static boolean cancel(AtomicReference<Subscription> field) {
        return io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(field);
    }

    /** Requests now when subscribed, else keeps the amount for when the subscription arrives. */
    public static void deferredRequest(AtomicReference<Subscription> field, AtomicLong requested, long n) {
        io.reactivex.internal.subscriptions.SubscriptionHelper.deferredRequest(field, requested, n);
    }

    public static boolean isCancelled(Subscription subscription) {
        return subscription == io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED;
    }
}
