package com.google.android.exoplayer2.video;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

/**
 * Compile-only stand-in for ExoPlayer's MediaCodecVideoRenderer; ExoPlayer is not bundled, so
 * making one throws.
 */
public final class MediaCodecVideoRenderer implements Renderer {
    public MediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector,
            long allowedJoiningTimeMs, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler,
            VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        // Construction always throws in this stub; ExoPlayer's real constructor builds a working
        // video renderer.
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
