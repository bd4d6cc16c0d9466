package app.core;

/**
 * A function of no arguments that gives a value, such as the initializer of a lazy value.
 */
public interface Flow<R> {
    R invoke();
}
