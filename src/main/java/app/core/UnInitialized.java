package app.core;

/**
 * Marks a lazy value that is not computed yet, so null can be a computed value.
 */
public final class UnInitialized {
    public static final UnInitialized INSTANCE = new UnInitialized();

    private UnInitialized() {
    }
}
