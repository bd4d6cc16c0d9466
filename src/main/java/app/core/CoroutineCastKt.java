/*
 * Holds one private inline helper that casts a function taking a Continuation to one returning
 * Object; the cast changes only the static type, so the same function object is returned.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function1;

public final class CoroutineCastKt {
   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final <R> Function1<Continuation<? super R>, Object> castSuspendFunction(Function1<? super Continuation<? super R>, ? extends Object> $this$castSuspendFunction) {
      return (Function1)$this$castSuspendFunction;
   }
}
