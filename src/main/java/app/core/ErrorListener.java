package app.core;

/**
 * Hears a playback error; returns true when it has handled it.
 */
public interface ErrorListener {
    boolean onError(Exception e);
}
