package app.core;

/**
 * Marks a parameter that must not be null.
 */
public @interface NonNullable {
}
