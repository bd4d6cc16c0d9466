package app.core;

/**
 * Thrown by a function whose body only the compiler may supply.
 */
public class IntrinsicError extends Error {
    public IntrinsicError(String message) {
        super(message);
    }
}
