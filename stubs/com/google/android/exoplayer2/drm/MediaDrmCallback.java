package com.google.android.exoplayer2.drm;

/**
 * Compile-only stand-in for ExoPlayer's MediaDrmCallback (fetches DRM keys); ExoPlayer is not
 * bundled.
 */
public interface MediaDrmCallback {
}
