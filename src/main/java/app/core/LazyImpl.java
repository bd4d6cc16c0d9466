package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Computes the value on the first getValue and caches it. UnInitialized.INSTANCE marks the empty
 * state, so null is a valid cached value.
 */
public final class LazyImpl<T> implements Lazy<T>, Serializable {
   private Flow<? extends T> initializer;
   private Object value;

   // Serializes as an already initialized value.
   private final Object writeReplace() {
      return new ConstantLazy(this.getValue());
   }

   @Override
   public T getValue() {
      Object v;
      if (this.value == UnInitialized.INSTANCE) {
         Flow<? extends T> function = this.initializer;
         if (function == null) {
            Intrinsics.throwNpe();
         }

         v = function.invoke();
         this.value = v;
         // Dropped after the first run, so the initializer can be garbage collected.
         this.initializer = null;
      }

      v = this.value;
      return (T)v;
   }

   @Override
   public boolean isInitialized() {
      if (this.value != UnInitialized.INSTANCE) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   @NotNull
   public String toString() {
      return !this.isInitialized() ? "Lazy value not initialized yet." : String.valueOf(this.getValue());
   }

   public LazyImpl(@NotNull Flow<? extends T> initializer) {
      Intrinsics.checkParameterIsNotNull(initializer, "initializer");
      this.initializer = initializer;
      this.value = UnInitialized.INSTANCE;
   }
}
