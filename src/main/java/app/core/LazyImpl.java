/*
 * Backs a Lazy with a one-shot initializer. getValue runs it on the first call, stores the result
 * and drops the initializer reference. Later calls return the stored result, and isInitialized
 * reports whether that has happened.
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Computes the value on the first getValue and caches it. UNINITIALIZED_VALUE.INSTANCE marks the
 * empty state, so null is a valid cached value.
 */
public final class LazyImpl<T> implements Lazy<T>, Serializable {
   private Function0<? extends T> initializer;
   private Object value;

   // Serializes as an already initialized value.
   private final Object writeReplace() {
      // Calling this forces the initializer to run if it has not yet, because it reads getValue.
      return new ConstantLazy(this.getValue());
   }

   @Override
   public T getValue() {
      Object v;
      if (this.value == UNINITIALIZED_VALUE.INSTANCE) {
         Function0<? extends T> function = this.initializer;
         // The initializer is nulled only after a value is stored. If invoke throws, value keeps
         // the marker and the initializer stays, so the next getValue tries again.
         if (function == null) {
            Intrinsics.throwNpe();
         }

         v = function.invoke();
         this.value = v;
         this.initializer = null;
      }

      v = this.value;
      return (T)v;
   }

   @Override
   public boolean isInitialized() {
      if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   @NotNull
   public String toString() {
      // Checks isInitialized first, so printing never triggers the initializer.
      return !this.isInitialized() ? "Lazy value not initialized yet." : String.valueOf(this.getValue());
   }

   public LazyImpl(@NotNull Function0<? extends T> initializer) {
      Intrinsics.checkParameterIsNotNull(initializer, "initializer");
      this.initializer = initializer;
      this.value = UNINITIALIZED_VALUE.INSTANCE;
   }
}
