package app.core;

/**
 * Marker for Kotlin-style read-only types: iterators, empty collections.
 */
public interface IteratorMarker {
}
