package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

/**
 * Compile-only stand-in for ExoMedia's builder of media sources; ExoPlayer is not bundled, so
 * asking for a data source factory throws.
 */
public abstract class BaseMediaSourceFactory {

    public abstract com.google.android.exoplayer2.source.MediaSource createMediaSource(
            Context context, Uri uri, String extension, Handler handler, DrmManager drmManager);

    protected DataSourceProvider.DataSourceFactory createDataSourceFactory(Context context,
            String userAgent, DrmManager drmManager) {
        throw new UnsupportedOperationException("ExoPlayer is not bundled");
    }
}
