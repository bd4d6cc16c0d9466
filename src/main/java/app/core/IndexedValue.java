/*
 * Immutable pairing of an int index with a value, offering data-class style members. Component
 * accessors, copy, toString, equals and hashCode all work over both fields.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue<T> {
   private final int index;
   private final T value;

   public IndexedValue(int index, T value) {
      this.index = index;
      this.value = value;
   }

   public final T getValue() {
      return this.value;
   }

   public final int getIndex() {
      return this.index;
   }

   // Copies with the current index and/or value for each bit set in mask.
   @NotNull
   public static IndexedValue copyIndexed(IndexedValue indexed, int index, Object value, int mask, Object unused) {
      // Bit 1 keeps the original index and bit 2 keeps the original value. For example, mask 3
      // yields a copy equal to indexed whatever arguments are passed, and mask 0 builds entirely
      // from the arguments.
      if ((mask & 1) != 0) {
         index = indexed.index;
      }

      if ((mask & 2) != 0) {
         value = indexed.value;
      }

      return indexed.copy(index, value);
   }

   public final int component1() {
      return this.index;
   }

   public final T component2() {
      return this.value;
   }

   @NotNull
   public final IndexedValue<T> copy(int index, T value) {
      return new IndexedValue<>(index, value);
   }

   @Override
   public String toString() {
      return "IndexedValue(index=" + this.index + ", value=" + this.value + ")";
   }

   @Override
   public int hashCode() {
      // Hash is index times 31 plus the value's hash, with a null value contributing 0. For
      // example, index 2 with a value hashing to 5 gives 67.
      int result = this.index * 31;
      T current = this.value;
      return result + (current != null ? current.hashCode() : 0);
   }

   @Override
   public boolean equals(Object obj) {
      // The same reference is equal at once. Otherwise both indexes must match and the values must
      // be equal under null-safe comparison.
      if (this != obj) {
         if (obj instanceof IndexedValue) {
            IndexedValue other = (IndexedValue)obj;
            if (this.index == other.index && Intrinsics.areEqual(this.value, other.value)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
