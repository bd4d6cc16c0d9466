package app.core;

/**
 * Marker for a Kotlin-style list whose contents may be changed.
 */
public interface MutableListMarker {
}
