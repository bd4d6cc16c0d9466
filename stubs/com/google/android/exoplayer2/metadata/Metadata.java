package com.google.android.exoplayer2.metadata;

/**
 * Compile-only stand-in for ExoPlayer's Metadata (metadata entries found in the media); ExoPlayer
 * is not bundled.
 */
public final class Metadata {
}
