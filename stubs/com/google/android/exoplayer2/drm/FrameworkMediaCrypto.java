package com.google.android.exoplayer2.drm;

/**
 * Compile-only stand-in for ExoPlayer's FrameworkMediaCrypto (the platform's media crypto);
 * ExoPlayer is not bundled.
 */
public final class FrameworkMediaCrypto {
}
