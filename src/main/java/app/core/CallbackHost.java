package app.core;

/**
 * Holds the Callback type that CallbackStubs accepts.
 */
public final class CallbackHost {
    private CallbackHost() {
    }

    /**
     * A callback with no events of its own.
     */
    public interface Callback {
    }
}
