package com.google.android.exoplayer2.audio;

/**
 * Compile-only stand-in for ExoPlayer's AudioRendererEventListener (audio renderer events);
 * ExoPlayer is not bundled.
 */
public interface AudioRendererEventListener {
}
