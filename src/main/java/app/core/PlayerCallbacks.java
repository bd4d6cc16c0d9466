package app.core;

/**
 * Player lifecycle callbacks: prepared, named string events, finished, released.
 */
public interface PlayerCallbacks {

    void onPrepared();

    void onEvent(String message, String value);

    void onFinished();

    void onRelease();
}
