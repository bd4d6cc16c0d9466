/*
 * Hot multicast subject. Each onNext value goes to the observers subscribed at that moment, and a
 * terminal event goes once to all of them and is replayed to anyone who subscribes later.
 * Observers sit in an array held by an AtomicReference, which add and remove replace
 * copy-on-write, retrying their compare-and-set until it succeeds. Each observer is wrapped in a
 * PublishDisposable that links back to the subject, and disposing the wrapper clears that link and
 * removes it. Swapping in the TERMINATED array marks the end, and the error field tells an error
 * apart from completion.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.Subject;

public final class PublishSubject extends Subject implements Observer {
    /**
     * Both sentinels are empty arrays, so they differ only by identity; TERMINATED means a
     * terminal event has been emitted.
     */
    static final PublishSubject.PublishDisposable[] EMPTY_SUBSCRIBERS = new PublishSubject.PublishDisposable[0];
    static final PublishSubject.PublishDisposable[] TERMINATED = new PublishSubject.PublishDisposable[0];
    final AtomicBoolean done = new AtomicBoolean();
    final AtomicReference<PublishDisposable[]> subscribers = new AtomicReference<>(EMPTY_SUBSCRIBERS);
    /**
     * Written before the array is swapped to TERMINATED, so a thread that reads TERMINATED through
     * the atomic also sees this error.
     */
    Throwable error;

    PublishSubject() {
    }

    @CheckReturnValue
    @NonNull
    public static PublishSubject create() {
        return new PublishSubject();
    }

    public boolean hasThrowable() {
        return this.subscribers.get() == TERMINATED && this.error != null;
    }

    int subscriberCount() {
        return this.subscribers.get().length;
    }

    @Override
    protected void subscribeActual(Observer observer) {
        // onSubscribe runs before add so the observer can dispose during it. That early dispose
        // finds nothing to remove, so isDisposed is checked after add and the wrapper is removed
        // then.
        PublishSubject.PublishDisposable disposable = new PublishSubject.PublishDisposable(observer, this);
        observer.onSubscribe(disposable);
        if (this.add(disposable)) {
            if (disposable.isDisposed()) {
                this.remove(disposable);
            }
        } else {
            // Already terminated: replay the terminal event
            Throwable failure = this.error;
            if (failure != null) {
                observer.onError(failure);
            } else {
                observer.onComplete();
            }
        }

    }

    public boolean hasObservers() {
        return this.subscribers.get().length != 0;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The upstream is cancelled only after termination; otherwise the disposable is not kept.
        if (this.subscribers.get() == TERMINATED) {
            disposable.dispose();
        }

    }

    @Override
    public void onNext(Object value) {
        ObjectHelper.requireNonNull(value, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates a single snapshot of the array. Observers added during the loop get only later
        // values, and after termination the snapshot is empty, so nothing is delivered.
        for (PublishSubject.PublishDisposable observer : this.subscribers.get()) {
            if (!observer.isDisposed()) {
                observer.downstream.onNext(value);
            }
        }
    }

    @Override
    public void onComplete() {
        // done lets only the first terminal call through; a later onComplete is ignored without
        // any report.
        if (this.done.compareAndSet(false, true)) {
            PublishSubject.PublishDisposable[] current = (PublishSubject.PublishDisposable[])this.subscribers.getAndSet(TERMINATED);
            PublishSubject.PublishDisposable[] observers = current;
            int count = current.length;

            for(int i = 0; i < count; ++i) {
                PublishSubject.PublishDisposable observer = observers[i];
                observer.downstream.onComplete();
            }
        }

    }

    @Override
    public void onError(Throwable throwable) {
        ObjectHelper.requireNonNull(throwable, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (this.done.compareAndSet(false, true)) {
            this.error = throwable;
            PublishDisposable[] current = (PublishDisposable[])this.subscribers.getAndSet(TERMINATED);
            PublishDisposable[] observers = current;
            int count = current.length;

            for(int i = 0; i < count; ++i) {
                PublishSubject.PublishDisposable observer = observers[i];
                observer.downstream.onError(throwable);
            }
        } else {
            // A second error has no receiver here, so it goes to the global RxJava error handler.
            RxJavaPlugins.onError(throwable);
        }

    }

    public boolean hasComplete() {
        return this.subscribers.get() == TERMINATED && this.error == null;
    }

    @Nullable
    public Throwable getThrowable() {
        return this.subscribers.get() == TERMINATED ? this.error : null;
    }

    boolean add(PublishSubject.PublishDisposable disposable) {
        // Copy-on-write: retry until the new array is swapped in
        while(true) {
            PublishSubject.PublishDisposable[] current = this.subscribers.get();
            // Subscribing after termination fails, which makes subscribeActual replay the terminal
            // event.
            if (current == TERMINATED) {
                return false;
            }

            int count = current.length;
            PublishSubject.PublishDisposable[] updated = new PublishSubject.PublishDisposable[count + 1];
            System.arraycopy(current, 0, updated, 0, count);
            updated[count] = disposable;
            if (this.subscribers.compareAndSet(current, updated)) {
                return true;
            }
        }
    }

    void remove(PublishSubject.PublishDisposable disposable) {
        // Copy-on-write: retry until the new array is swapped in
        while(true) {
            PublishSubject.PublishDisposable[] current = this.subscribers.get();
            int count = current.length;
            // A length of zero covers both EMPTY_SUBSCRIBERS and TERMINATED, so removal after
            // termination does nothing.
            if (count == 0) {
                return;
            }

            int index = -1;

            int i;
            for(i = 0; i < count; ++i) {
                if (current[i] == disposable) {
                    index = i;
                    break;
                }
            }

            if (index < 0) {
                return;
            }

            PublishDisposable[] updated;
            if (count == 1) {
                // The shared empty sentinel is reused instead of allocating a new zero-length
                // array.
                updated = EMPTY_SUBSCRIBERS;
            } else {
                updated = new PublishDisposable[count - 1];
                // Example: with count 3 and index 1, element 0 is copied, then element 2 goes into
                // slot 1, giving a two-element array.
                System.arraycopy(current, 0, updated, 0, index);
                System.arraycopy(current, index + 1, updated, index, count - index - 1);
            }

            if (this.subscribers.compareAndSet(current, updated)) {
                return;
            }
        }
    }

    static final class PublishDisposable extends AtomicReference<PublishSubject> implements Disposable {
        private static final long serialVersionUID = -7650903191002190468L;
        final Observer downstream;

        PublishDisposable(Observer downstream, PublishSubject parent) {
            this.downstream = downstream;
            // The parent reference doubles as the live flag, and null means disposed.
            this.lazySet(parent);
        }

        @Override
        public void dispose() {
            // getAndSet lets only the first dispose call reach remove.
            PublishSubject parent = (PublishSubject)this.getAndSet(null);
            if (parent != null) {
                parent.remove(this);
            }

        }

        @Override
        public boolean isDisposed() {
            return this.get() == null;
        }
    }
}
