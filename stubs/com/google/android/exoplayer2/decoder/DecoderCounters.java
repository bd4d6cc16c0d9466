package com.google.android.exoplayer2.decoder;

/**
 * Compile-only stand-in for ExoPlayer's DecoderCounters (a decoder's statistics); ExoPlayer is not
 * bundled.
 */
public final class DecoderCounters {
}
