package app.core;

/**
 * Continuation of a suspended computation, seen as a type only.
 */
public interface Continuation2<T> {
}
