package com.google.android.exoplayer2.metadata;

import android.os.Looper;

import com.google.android.exoplayer2.Renderer;

/**
 * Compile-only stand-in for ExoPlayer's MetadataRenderer; ExoPlayer is not bundled, so making one
 * throws.
 */
public final class MetadataRenderer implements Renderer {
    public MetadataRenderer(MetadataOutput output, Looper outputLooper,
            MetadataDecoderFactory decoderFactory) {
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
