package app.core;

/**
 * Marks a declaration whose API may still change.
 */
public @interface ExperimentalApi {
}
