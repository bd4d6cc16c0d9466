/*
 * Private static helpers built on the standard Double and Float methods, covering finiteness, NaN
 * and infinity tests and conversions between floating values and their bit patterns. The double
 * and float families mirror each other. The raw bit conversions keep the exact bits of a NaN,
 * while the non-raw ones map every NaN to one canonical pattern. The companion-object parameters
 * of the from-bits helpers play no part in the result.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.FloatCompanionObject;

class FloatingPointKt extends FloatingPointBase {
   @InlineOnly
   private static final boolean isFinite(double value) {
      // Finite means neither infinite nor NaN. For example, 1.5 gives true, while
      // Double.POSITIVE_INFINITY and Double.NaN give false.
      return !Double.isInfinite(value) && !Double.isNaN(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final long doubleToRawBits(double value) {
      // Keeps a NaN's payload bits as they are, so two different NaNs can yield different longs.
      return Double.doubleToRawLongBits(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final long doubleToBits(double value) {
      // Collapses every NaN to the single canonical long, so all NaNs map to the same value.
      return Double.doubleToLongBits(value);
   }

   @InlineOnly
   private static final boolean isNaN(double value) {
      return Double.isNaN(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final double longBitsToDouble(@NotNull DoubleCompanionObject companion, long bits) {
      // Only bits decides the result. The companion argument is not read.
      return Double.longBitsToDouble(bits);
   }

   @InlineOnly
   private static final boolean isInfinite(double value) {
      return Double.isInfinite(value);
   }

   @InlineOnly
   private static final boolean isFiniteFloat(float value) {
      return !Float.isInfinite(value) && !Float.isNaN(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final int floatToRawBits(float value) {
      // Like the double raw form, it preserves NaN payload bits in the returned int.
      return Float.floatToRawIntBits(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final int floatToBits(float value) {
      // Every float NaN yields the same canonical int here.
      return Float.floatToIntBits(value);
   }

   @InlineOnly
   private static final boolean isNaNFloat(float value) {
      return Float.isNaN(value);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.2"
   )
   private static final float intBitsToFloat(@NotNull FloatCompanionObject companion, int bits) {
      // The result comes from bits alone. The companion argument is ignored.
      return Float.intBitsToFloat(bits);
   }

   @InlineOnly
   private static final boolean isInfiniteFloat(float value) {
      return Float.isInfinite(value);
   }

   public FloatingPointKt() {
   }
}
