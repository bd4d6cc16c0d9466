package app.core;

/**
 * Marks a method whose result the caller should use (RxJava's CheckReturnValue, renamed).
 */
public @interface Nullable3 {
}
