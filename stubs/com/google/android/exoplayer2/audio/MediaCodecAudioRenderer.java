package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

/**
 * Compile-only stand-in for ExoPlayer's MediaCodecAudioRenderer; ExoPlayer is not bundled, so
 * making one throws.
 */
public final class MediaCodecAudioRenderer implements Renderer {
    /**
     * Ignores every argument and throws, unlike ExoPlayer, whose constructor builds a working
     * audio renderer.
     */
    public MediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler,
            AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities) {
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
