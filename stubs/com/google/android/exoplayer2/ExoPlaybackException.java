package com.google.android.exoplayer2;

/**
 * Compile-only stand-in for ExoPlayer's ExoPlaybackException (an error during playback); ExoPlayer
 * is not bundled.
 */
public final class ExoPlaybackException extends Exception {
}
