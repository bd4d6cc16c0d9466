package com.google.android.exoplayer2.metadata;

/**
 * Compile-only stand-in for ExoPlayer's MetadataDecoderFactory (makes metadata decoders); ExoPlayer
 * is not bundled.
 */
public interface MetadataDecoderFactory {

    MetadataDecoderFactory DEFAULT = new MetadataDecoderFactory() {
    };
}
