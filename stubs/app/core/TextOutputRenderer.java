package app.core;

import android.os.Looper;

import com.google.android.exoplayer2.Renderer;

/**
 * Compile-only stand-in for ExoPlayer's text renderer; ExoPlayer is not bundled, so making one
 * throws.
 */
public final class TextOutputRenderer implements Renderer {
    public TextOutputRenderer(EventListener output, Looper outputLooper) {
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
