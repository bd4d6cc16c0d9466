package app.core;

/**
 * Adds no members to FloatingPointKt and cannot be instantiated.
 */
public final class MediaConstants extends FloatingPointKt {
  private MediaConstants() {}
}
