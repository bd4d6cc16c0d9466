/*
 * Computes a value on first use and then caches it, running the initializer at most once across
 * threads. _value holds the Holder.INSTANCE sentinel until the value is computed, so a null result
 * is cached as well. getValue reads the volatile field first and locks only while the sentinel is
 * still there. If the initializer throws, the sentinel stays and the next call tries again.
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazy<T>
        implements Lazy<T>, Serializable {

    private volatile Object _value;

    private final Object lock;

    public SynchronizedLazy(@NotNull Function0<? extends T> initializer, @Nullable Object lock) {
        Intrinsics.checkParameterIsNotNull(initializer, "initializer");
        this.initializer = initializer;
        this._value = Holder.INSTANCE;
        // When no lock object is given, the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    // Default-argument form: bit 2 of the mask drops the given lock.
    public SynchronizedLazy(Function0 initializer, Object lock, int $mask$, ConstructorMarker $marker$) {
        // With $mask$ 2 the passed lock is ignored and the instance locks on itself. With $mask$ 0
        // the given lock is used.
        this(initializer, (($mask$ & 2) != 0) ? null : lock);
    }

    private Function0<? extends T> initializer;

    @Override
    public T getValue() {
        T _v1;
        Object _v2 = this._value;
        if (_v2 != Holder.INSTANCE) {
            return (T) _v2;
        }

        synchronized (lock) {
            // Checked again under the lock because another thread may have stored the value after
            // the first read.
            Object _v3 = this._value;
            if (_v3 != Holder.INSTANCE) {
                _v1 = (T) _v3;
            } else {
                Function0<? extends T> function = this.initializer;
                if (function == null) {
                    Intrinsics.throwNpe();
                }
                _v1 = (T) function.invoke();
                this._value = _v1;
                // Dropping the initializer lets it, and anything it captures, be garbage-collected
                // once the value is stored.
                this.initializer = null;
            }
            return _v1;
        }
    }

    @Override
    public boolean isInitialized() {
        return _value != Holder.INSTANCE;
    }

    @NotNull
    @Override
    public String toString() {
        // Does not trigger initialization: the value is shown only if it has already been
        // computed.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    private final Object toInitializedLazy() {
        return new ConstantLazy<T>(getValue());
    }
}
