package com.google.android.exoplayer2.mediacodec;

/**
 * Compile-only stand-in for ExoPlayer's MediaCodecSelector (chooses a MediaCodec decoder);
 * ExoPlayer is not bundled.
 */
public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
