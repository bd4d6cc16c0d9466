/*
 * Abstract Observer base that holds one upstream Disposable plus a CompositeDisposable of extra
 * resources, and disposes them together. Subclasses supply onNext, onError and onComplete, and may
 * override onStart, which runs once the upstream has been set.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class ResourceSubscriber2 implements Observer, Disposable {
    private final AtomicReference<Disposable> subscription = new AtomicReference<>();
    private final CompositeDisposable resources = new CompositeDisposable();

    public ResourceSubscriber2() {
    }

    public final void add(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override
    public final void onSubscribe(@NonNull Disposable s) {
        // Only the first subscription is accepted
        if (EndConsumerHelper.setOnce(this.subscription, s, ResourceSubscriber2.class)) {
            this.onStart();
        }

    }

    protected void onStart() {
    }

    @Override
    public final void dispose() {
        // Returns true only for the call that actually disposes the upstream, so the resources are
        // disposed once.
        if (DisposableHelper.dispose(this.subscription)) {
            this.resources.dispose();
        }

    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable)this.subscription.get());
    }
}
