package com.google.android.exoplayer2.metadata;

/**
 * Compile-only stand-in for ExoPlayer's MetadataOutput (receives metadata); ExoPlayer is not
 * bundled.
 */
public interface MetadataOutput {
}
