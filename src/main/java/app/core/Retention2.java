package app.core;

/**
 * Tells how long an annotation is kept, as a {@link RetentionMode}.
 */
public @interface Retention2 {
    RetentionMode value();
}
