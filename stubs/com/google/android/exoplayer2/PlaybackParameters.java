package com.google.android.exoplayer2;

/**
 * Compile-only stand-in for ExoPlayer's PlaybackParameters (playback speed and pitch); ExoPlayer is
 * not bundled.
 */
public final class PlaybackParameters {
}
