package com.google.android.exoplayer2.source;

/**
 * Compile-only stand-in for ExoPlayer's MediaSource (a source of media to play); ExoPlayer is not
 * bundled.
 */
public interface MediaSource {
}
