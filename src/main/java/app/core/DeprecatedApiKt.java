/*
 * Holds six static methods, each marked with SinceKotlin version 1.1, whose bodies are empty.
 * Calling any of them has no effect and returns nothing.
 */
package app.core;

import kotlin.SinceKotlin;

public final class DeprecatedApiKt {
   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedV1() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedW1() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedH1() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedL1() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedS1() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static void deprecatedI1() {
   }
}
