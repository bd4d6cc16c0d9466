package app.core;

/**
 * Marker for a Kotlin-style map whose contents may be changed.
 */
public interface MappedMarker {
}
