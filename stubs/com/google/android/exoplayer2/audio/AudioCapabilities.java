package com.google.android.exoplayer2.audio;

import android.content.Context;

/**
 * Compile-only stand-in for ExoPlayer's AudioCapabilities (the audio formats the output takes);
 * ExoPlayer is not bundled, so asking for them throws.
 */
public final class AudioCapabilities {
    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
