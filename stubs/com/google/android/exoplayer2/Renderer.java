package com.google.android.exoplayer2;

/**
 * Compile-only stand-in for ExoPlayer's Renderer (one renderer of media samples); ExoPlayer is not
 * bundled.
 */
public interface Renderer {
}
