package app.core;

/**
 * Marks a value that may be null (RxJava's Nullable, renamed).
 */
public @interface Nullable2 {
}
