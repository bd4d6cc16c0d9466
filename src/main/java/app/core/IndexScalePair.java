/*
 * Immutable pair of an int index and a float scale that compares equal only when both fields
 * match.
 */
package app.core;

public final class IndexScalePair {

   public final int index;
   public final float scale;
   public static final int DEFAULT_INDEX = 0;

   public IndexScalePair(int index, float scale) {
      this.index = index;
      this.scale = scale;
   }

   @Override
   public boolean equals (@androidx.annotation.Nullable Object o) {
      if (this == o) {
         return true;
      } else if (o != null && IndexScalePair.class == o.getClass()) {
         IndexScalePair that = (IndexScalePair)o;
         // Float.compare treats all NaN values as equal and 0.0f as different from -0.0f, which
         // agrees with floatToIntBits in hashCode.
         return this.index != that.index ? false : Float.compare(that.scale, this.scale) == 0;
      } else {
         return false;
      }
   }

   public int hashCode() {
      int result = 527;
      return 31 * (result + this.index) + Float.floatToIntBits(this.scale);
   }

}
