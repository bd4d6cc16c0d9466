package app.core;

/**
 * A connection that can be cut off once.
 */
public interface DisposableHandle {
    void dispose();

    boolean isDisposed();
}
