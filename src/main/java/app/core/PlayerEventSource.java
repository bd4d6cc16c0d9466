package app.core;

/**
 * Hears that a seek has completed. onSeekCompleted is the same event under its other name.
 */
public interface PlayerEventSource {
    void onCompletionEvent();

    default void onSeekCompleted() {
        onCompletionEvent();
    }
}
