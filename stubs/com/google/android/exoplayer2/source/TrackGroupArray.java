package com.google.android.exoplayer2.source;

/**
 * Compile-only stand-in for ExoPlayer's TrackGroupArray (the track groups of a source); ExoPlayer
 * is not bundled.
 */
public final class TrackGroupArray {
}
