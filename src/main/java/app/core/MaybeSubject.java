package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A Maybe that also accepts Maybe events: the first terminal call wins, is sent to current
 * observers, and is replayed to anyone who subscribes later.
 */
public final class MaybeSubject<T> extends Maybe<T> implements MaybeObserver<T> {

    /**
     * Copy-on-write array, replaced only by CAS. EMPTY means no observers yet. TERMINATED means a
     * terminal event was already delivered. Both are zero-length, so compare them by identity.
     */
    final AtomicReference<SubjectObserver<T>[]> observers;

    /**
     * Lets only the first onSuccess, onError or onComplete store its result and notify observers.
     */
    final AtomicBoolean once;

    T value; 

    Throwable error; 

    @CheckReturnValue
    @NonNull
    public static <T> MaybeSubject<T> create() {
        return new MaybeSubject<T>();
    }

    /**
     * Creates a {@link MaybeSubject}.
     */
    MaybeSubject() {
        this.once = new AtomicBoolean();
        this.observers = new AtomicReference<MaybeSubject.SubjectObserver<T>[]>(EMPTY);
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        SubjectObserver<T> subscriber = new SubjectObserver<T>(observer, this);
        observer.onSubscribe(subscriber);
        // A dispose inside onSubscribe ran before add, so its remove found nothing; that is why
        // the check below repeats the remove.
        if (add(subscriber)) {
            // The observer may have disposed itself in onSubscribe.
            if (subscriber.isDisposed()) {
                remove(subscriber);
            }
        } else {
            // Already terminated: replay the terminal event to this observer.

            Throwable e = error;
            if (e != null) {
                observer.onError(e);
            } else {
                T v = value;
                // No error and no value means the subject ended through onComplete.
                if (v == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(v);
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // After termination, any later upstream subscription is disposed at once.
        if (observers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T t) {
        // Null is rejected before once is flipped, so a null call does not use up the single
        // terminal slot.
        ObjectHelper.requireNonNull(t, "onSuccess called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (once.compareAndSet(false, true)) {
            // Written before the getAndSet, so a reader that sees TERMINATED also sees the value.
            this.value = t;
            for (SubjectObserver<T> observer : observers.getAndSet(TERMINATED)) {
                observer.downstream.onSuccess(t);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        ObjectHelper.requireNonNull(e, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (once.compareAndSet(false, true)) {
            this.error = e;
            for (SubjectObserver<T> observer : observers.getAndSet(TERMINATED)) {
                observer.downstream.onError(e);
            }
        } else {
            // A later error goes to the global handler instead of being dropped; repeated success
            // or completion is silently ignored.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (once.compareAndSet(false, true)) {
            for (SubjectObserver<T> observer : observers.getAndSet(TERMINATED)) {
                observer.downstream.onComplete();
            }
        }
    }

    /**
     * Returns true if this {@link MaybeSubject} has observers.
     * @return true if there is at least one observer
     */
    public boolean hasObservers() {
        return observers.get().length != 0;
    }

    int observerCount() {
        return observers.get().length;
    }

    /**
     * Returns the success value if this {@link MaybeSubject} completed successfully.
     * @return the value or {@code null} if this {@link MaybeSubject} hasn't terminated
     * or it terminated with an error or has no value
     */
    @Nullable
    public T getValue() {
        // Checked first so a value is reported only once termination is visible.
        if (observers.get() == TERMINATED) {
            return value;
        }
        return null;
    }

    /**
     * Check whether the {@link MaybeSubject} has terminated with a value.
     * @return true if the {@link MaybeSubject} terminated with a value
     */
    public boolean hasSuccess() {
        return observers.get() == TERMINATED && value != null;
    }

    /**
     * Returns the error if this {@link MaybeSubject} terminated with an error.
     * @return the error of this {@link MaybeSubject} if it terminated with an error,
     * {@code null} otherwise
     */
    @Nullable
    public Throwable getError() {
        if (observers.get() == TERMINATED) {
            return error;
        }
        return null;
    }

    /**
     * Returns true if this {@link MaybeSubject} terminated with an error.
     * @return true if this {@link MaybeSubject} terminated with an error
     */
    public boolean hasError() {
        return observers.get() == TERMINATED && error != null;
    }

    /**
     * True only after onComplete: terminated with neither value nor error.
     */
    public boolean isEmptyTerminal() {
        return observers.get() == TERMINATED && value == null && error == null;
    }

    /**
     * Appends by copy and CAS, retrying on contention. Returns false once terminated, and the
     * caller then replays the terminal event.
     */
    boolean add(SubjectObserver<T> subscriber) {
        for (;;) {
            SubjectObserver<T>[] a = observers.get();
            if (a == TERMINATED) {
                return false;
            }
            int len = a.length;

            @SuppressWarnings("unchecked")
            SubjectObserver<T>[] b = new SubjectObserver[len + 1];
            System.arraycopy(a, 0, b, 0, len);
            b[len] = subscriber;

            if (observers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * No-op if the observer is absent or the array is empty. TERMINATED is empty too, so it is
     * never replaced.
     */
    @SuppressWarnings("unchecked")
    void remove(SubjectObserver<T> subscriber) {
        for (;;) {
            SubjectObserver<T>[] a = observers.get();
            int len = a.length;
            if (len == 0) {
                return;
            }
            int j = -1;
            for (int i = 0; i < len; i++) {
                if (a[i] == subscriber) {
                    j = i;
                    break;
                }
            }
            if (j < 0) {
                return;
            }

            SubjectObserver<T>[] b;

            if (len == 1) {
                // Reuses the shared EMPTY array, which keeps the subject open for new observers.
                b = EMPTY;
            } else {
                b = new SubjectObserver[len - 1];

                System.arraycopy(a, 0, b, 0, j);
                // Example: len 3, j 1 copies a[0] to b[0], then a[2] to b[1].
                System.arraycopy(a, j + 1, b, j, len - j - 1);
            }

            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * Holds its parent subject; null means disposed.
     */
    static final class SubjectObserver<T> extends AtomicReference<MaybeSubject<T>> implements Disposable {

        private static final long serialVersionUID = -7650903191002190468L;

        final MaybeObserver<? super T> downstream;

        /**
         * Wraps the downstream observer and remembers the parent subject.
         * @param downstream the downstream observer
         * @param parent the parent subject
         */
        SubjectObserver(MaybeObserver<? super T> downstream, MaybeSubject<T> parent) {
            this.downstream = downstream;
            // A lazy write is enough: other threads get this observer through the CAS in add.
            lazySet(parent);
        }

        @Override
        public void dispose() {
            // getAndSet makes dispose idempotent, and only the first call removes this observer.
            MaybeSubject<T> parent = getAndSet(null);
            if (parent != null) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }
    }
    /**
     * EMPTY and TERMINATED are distinct arrays, though both have length zero.
     */
    static final SubjectObserver[] EMPTY = new SubjectObserver[0];
    static final SubjectObserver[] TERMINATED = new SubjectObserver[0];
}
