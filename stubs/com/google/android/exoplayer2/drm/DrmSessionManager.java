package com.google.android.exoplayer2.drm;

/**
 * Compile-only stand-in for ExoPlayer's DrmSessionManager (opens DRM sessions); ExoPlayer is not
 * bundled.
 */
public interface DrmSessionManager<T> {
}
