package app.core;

/**
 * Marker for a Kotlin-style set whose contents may be changed.
 */
public interface SetMarker {
}
