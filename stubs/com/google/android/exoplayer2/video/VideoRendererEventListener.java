package com.google.android.exoplayer2.video;

/**
 * Compile-only stand-in for ExoPlayer's VideoRendererEventListener (video renderer events);
 * ExoPlayer is not bundled.
 */
public interface VideoRendererEventListener {
}
