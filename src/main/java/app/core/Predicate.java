package app.core;

/**
 * A function of one argument, such as a filter or a transform.
 */
public interface Predicate<P, R> {
    R invoke(P value);
}
