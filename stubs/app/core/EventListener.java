package app.core;

/**
 * Compile-only stand-in for ExoPlayer's text output (receives subtitle cues); ExoPlayer is not
 * bundled.
 */
public interface EventListener {
}
