/*
 * Implements a hot subject that forwards each item to whichever observers are subscribed at that
 * moment. Observers live in an immutable array held by an AtomicReference. Adding or removing one
 * swaps in a fresh copy by compare-and-set, so onNext can loop over a snapshot without locking. A
 * terminal signal swaps the array for the EMPTY_SLOTS sentinel, so a later subscriber is sent that
 * same terminal event at once. Each BroadcastSlot is an AtomicBoolean disposed flag that removes
 * itself from the parent on dispose.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A subject that passes every signal on to all of its current observers.
 */
public final class BroadcastSubject<T> extends AbstractSubject<T> {

    /**
     * The array is replaced whole and never changed in place. NO_SLOTS and EMPTY_SLOTS are both
     * empty, so code tells them apart only by identity.
     */
    final AtomicReference<BroadcastSlot<T>[]> slots = new AtomicReference<>(NO_SLOTS);

    /**
     * Set in onError before the swap to EMPTY_SLOTS. After termination, null means the subject
     * completed and non-null means it failed.
     */
    Throwable error;

    // Marks a subject that has already terminated.
    @SuppressWarnings("unchecked")
    static final BroadcastSlot[] EMPTY_SLOTS = new BroadcastSlot[0];

    // Marks a subject that has no observers yet.
    @SuppressWarnings("unchecked")
    static final BroadcastSlot[] NO_SLOTS = new BroadcastSlot[0];

    BroadcastSubject() {
    }

    @CheckReturnValue
    @NonNull
    public static <T> BroadcastSubject<T> create() {
        return new BroadcastSubject<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // An upstream that arrives after termination is cancelled at once.
        if (slots.get() == EMPTY_SLOTS) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        for (BroadcastSlot<T> slot : slots.get()) {
            slot.emitNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // An error that arrives after termination goes to the global RxJava handler rather than to
        // any observer.
        if (slots.get() == EMPTY_SLOTS) {
            RxJavaPlugins.onError(t);
            return;
        }
        error = t;
        // getAndSet hands the error to exactly the observers present at termination and blocks any
        // later additions.
        for (BroadcastSlot<T> slot : slots.getAndSet(EMPTY_SLOTS)) {
            slot.emitError(t);
        }
    }

    @Override
    public void onComplete() {
        if (slots.get() == EMPTY_SLOTS) {
            return;
        }
        for (BroadcastSlot<T> slot : slots.getAndSet(EMPTY_SLOTS)) {
            slot.emitComplete();
        }
    }

    @Override
    public boolean hasObservers() {
        // Both sentinels have length zero, so this is false before the first subscriber and again
        // after termination.
        return slots.get().length != 0;
    }

    @Override
    public boolean hasThrowable() {
        return slots.get() == EMPTY_SLOTS && error != null;
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return slots.get() == EMPTY_SLOTS ? error : null;
    }

    @Override
    public boolean hasComplete() {
        return slots.get() == EMPTY_SLOTS && error == null;
    }

    @Override
    protected void subscribeActual(StreamObserver<? super T> observer) {
        BroadcastSlot<T> slot = new BroadcastSlot<>(observer, this);

        // onSubscribe runs before the slot is added, so the observer may dispose during that call.
        // Its remove then finds nothing, which is why a disposed slot is removed again right after
        // it is added.
        observer.onSubscribe(slot);

        if (add(slot)) {
            if (slot.isDisposed()) {
                remove(slot);
            }
        } else {
            // add fails only after termination, so the stored terminal event is replayed to the
            // new observer.
            Throwable err = error;
            if (err != null) {
                observer.onError(err);
            } else {
                observer.onComplete();
            }
        }
    }

    boolean add(BroadcastSlot<T> toAdd) {
        for (; ; ) {
            BroadcastSlot<T>[] slots = this.slots.get();
            if (slots == EMPTY_SLOTS) {
                return false;
            }

            int len = slots.length;

            @SuppressWarnings("unchecked")
            BroadcastSlot<T>[] newSlots = (BroadcastSlot<T>[]) new BroadcastSlot[len + 1];
            System.arraycopy(slots, 0, newSlots, 0, len);
            newSlots[len] = toAdd;

            if (this.slots.compareAndSet(slots, newSlots)) {
                return true;
            }
        }
    }

    void remove(BroadcastSlot<T> toRemove) {
        for (; ; ) {
            BroadcastSlot<T>[] slots = this.slots.get();

            // Neither sentinel holds slots. This check also stops a late dispose from replacing
            // EMPTY_SLOTS after termination.
            if (slots == EMPTY_SLOTS || slots == NO_SLOTS) {
                return;
            }

            int j = -1;

            int len = slots.length;
            for (int i = 0; i < len; i++) {
                if (slots[i] == toRemove) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            BroadcastSlot<T>[] newSlots;
            if (len == 1) {
                // Removing the last slot goes back to the NO_SLOTS sentinel, not a new empty
                // array, so the identity checks still tell "no observers" apart from "terminated".
                newSlots = NO_SLOTS;
            } else {
                newSlots = new BroadcastSlot[len - 1];

                System.arraycopy(slots, 0, newSlots, 0, j);
                // With len 4 and j 1, index 0 is copied first, then indices 2 and 3 move to 1 and
                // 2.
                System.arraycopy(slots, j + 1, newSlots, j, len - j - 1);
            }

            if (this.slots.compareAndSet(slots, newSlots)) {
                return;
            }
        }
    }

    /**
     * The inherited boolean is the disposed flag: true means the observer no longer receives items
     * or completion.
     */
    static final class BroadcastSlot<T> extends AtomicBoolean implements Disposable {

        private static final long VERSION_ID = 3562861878281475070L;
        final StreamObserver<? super T> downstream;
        final BroadcastSubject<T> parent;

        BroadcastSlot(StreamObserver<? super T> actual, BroadcastSubject<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // The compare-and-set makes remove run once, however many times dispose is called.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        public void emitNext(T value) {
            if (!get()) {
                downstream.onNext(value);
            }
        }

        public void emitError(Throwable err) {
            // An error sent to an already disposed slot goes to the global handler instead of the
            // observer.
            if (get()) {
                RxJavaPlugins.onError(err);
            } else {
                downstream.onError(err);
            }
        }

        public void emitComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }
    }
}
