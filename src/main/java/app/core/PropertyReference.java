package app.core;

/**
 * A reference to a property, known by its name.
 */
public interface PropertyReference<R> {
    String getName();
}
