/*
 * Builds a progressive media source for a URI. It first gets a data source factory from the
 * inherited createDataSourceFactory, passing the file extension and the optional DRM manager, and
 * then wraps that factory in a progressive source factory for the given URI.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

public class DefaultMediaSourceFactory extends BaseMediaSourceFactory {

  @NonNull
  @Override
  public MediaSource createMediaSource(@NonNull Context context,
                                       @NonNull Uri mediaUri,
                                       @NonNull String extension,
                                       @NonNull Handler handler,
                                       @Nullable DrmManager drmManager) {
    DataSourceProvider.DataSourceFactory dataSourceFactory =
        createDataSourceFactory(context, extension, drmManager);

    // A new factory is built on every call, so nothing is shared between sources.
    return new ProgressiveSource.ProgressiveMediaSourceFactory(dataSourceFactory)
        .createMediaSource(mediaUri);
  }
}
