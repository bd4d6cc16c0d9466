package app.core;

/**
 * Names the library version that introduced the annotated declaration.
 */
public @interface SinceVersion {
    String version();
}
