/*
 * Single-method callback handing an ExoPlayer Metadata object to implementers.
 */
package app.core;

import com.google.android.exoplayer2.metadata.Metadata;

public interface MetadataListener {
    void onMetadata(Metadata metadata);
}
