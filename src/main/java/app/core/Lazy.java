package app.core;

/**
 * A value computed on demand. isInitialized tells whether getValue has already produced it.
 */
public interface Lazy<T> {

    /**
     * Checks, if this lazy value was initialized.
     *
     * @return true if was initialized, false otherwise
     */
    boolean isInitialized();

    /**
     * Gets the initialized/lazy calculated value
     *
     * @return the lazy calculated value
     */
    T getValue();

}
