/*
 * Reactive Streams subscriber that is also a Disposable. It accepts a single upstream Subscription
 * and holds back requests made before that subscription arrives. Extra resources added through add
 * share its lifetime. dispose cancels the upstream and then disposes those resources, and by
 * default onStart requests an unbounded amount.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class ResourceSubscriber<T> implements Subscriber<T>, Disposable {

    private final AtomicReference<Subscription> subscription = new AtomicReference<Subscription>();

    private final CompositeDisposable resources = new CompositeDisposable();

    private final AtomicLong requested = new AtomicLong();

    @Override
    public final void dispose() {
        // Resources are disposed only when cancel returns true for this call.
        if (SubscriptionHelper.cancel(subscription)) {
            resources.dispose();
        }
    }

    public final void add(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // Only the first Subscription is accepted. The pending-request replay and onStart run only
        // in that case.
        if (EndConsumerHelper.setOnce(this.subscription, s, ResourceSubscriber.class)) {
            // Amounts requested before subscription pile up in requested. They are taken and reset
            // to 0 atomically, then forwarded once.
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }

            onStart();
        }
    }

    /**
     * Subclasses can override this to request in smaller batches through request instead of
     * Long.MAX_VALUE.
     */
    protected void onStart() {
        request(Long.MAX_VALUE);
    }

    protected final void request(long n) {
        SubscriptionHelper.deferredRequest(subscription, requested, n);
    }

    @Override
    public final boolean isDisposed() {
        return SubscriptionHelper.isCancelled(subscription.get());
    }
}
