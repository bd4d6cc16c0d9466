package app.core;

/**
 * Marks an annotation type whose uses belong in the generated documentation.
 */
public @interface Documented2 {
}
