/*
 * Two static helpers keyed on a coroutine Continuation; neither does any work at run time, and the
 * throwing one is private, so only code in this class can reach it.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.NotImplementedError;
import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.internal.InlineOnly;

public final class CoroutineIntrinsicsKt {
    @InlineOnly
    @SinceKotlin(version = "1.2")
    public static void acknowledge(Continuation $this$acknowledge) {
    }

    /**
     * Never meant to run; calling it always throws NotImplementedError. acknowledge does nothing.
     */
    private static final boolean suspendIntrinsic(@IntrinsicReceiver @NotNull Continuation<?> $this$suspendIntrinsic) {
        // Nothing is returned; the declared boolean is never produced.
        throw new NotImplementedError("Implementation is intrinsic");
    }
}
