package app.core;

/**
 * Marks a member that exists for debugging only.
 */
public @interface Debug {
}
