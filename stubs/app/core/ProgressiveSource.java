package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Compile-only stand-in for ExoPlayer's progressive media source; ExoPlayer is not bundled.
 */
public final class ProgressiveSource {
    private ProgressiveSource() {
    }

    /** Stand-in for the factory of progressive sources; making a source throws. */
    public static final class ProgressiveMediaSourceFactory {
        public ProgressiveMediaSourceFactory(DataSourceProvider.DataSourceFactory dataSourceFactory) {
        }

        public MediaSource createMediaSource(Uri uri) {
            throw new UnsupportedOperationException("ExoPlayer is not bundled");
        }
    }
}
