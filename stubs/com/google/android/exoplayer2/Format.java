package com.google.android.exoplayer2;

/**
 * Compile-only stand-in for ExoPlayer's Format (a track's media format); ExoPlayer is not bundled,
 * so none is ever made.
 */
public final class Format {
}
