package app.core;

/**
 * Marks the receiver of a function whose body the compiler supplies.
 */
public @interface IntrinsicReceiver {
}
